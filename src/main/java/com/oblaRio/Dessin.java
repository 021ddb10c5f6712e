/*
 * A drawing pad that keeps its pages as PNG files in the app's private files directory and shows
 * one page at a time. The activity holds an offscreen bitmap with a canvas over it. The inner view
 * paints that bitmap plus the stroke in progress, and on touch commits strokes, lines, text or
 * stamps to the bitmap through the shared canvas and paint. Dialogs opened from the options menu
 * or the on-screen button change colour, width, shape mode and tool code, and they open, create,
 * save or delete pages. After each create or delete the page list is re-read and sorted, and
 * indexfichier points into it; the modification flag decides whether a save prompt appears.
 */
package com.oblaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Dessin extends Activity implements View.OnClickListener  {
	/**
	 * 1 once a stroke has started since the last load or successful save, 0 otherwise; the quit
	 * and page dialogs offer saving only when it is 1.
	 */
	private int modification = 0;
	/**
	 * Current page at screen size; mCanvas draws into it and the view paints it on every redraw.
	 */
	private Bitmap mBitmap;
	private Paint mPaint;
	private Canvas mCanvas;
	private Path mPath;
	private View view;
	/**
	 * Page files sorted by lower-cased name; null until listeRepertoire first runs in onCreate.
	 */
	private File[] list = null;
	private int indexfichier = 0;
	private EditText txtTexte;
	/**
	 * Code read by prepare_tools: a menu sets the base 1000 or 2000 and the chosen row is added,
	 * so Forme then row 3 gives 2003; Texte sets 4000. Codes with no case there add nothing beyond
	 * the stroke.
	 */
	private int tool;
	/**
	 * This field hides android.graphics.Color, so the platform class is written out in full
	 * wherever it is used.
	 */
	private int Color = android.graphics.Color.BLUE;
	private int Epaisseur = 1;
	/**
	 * MODE_POINT makes move and up events do nothing; the two line modes pin one coordinate to the
	 * touch-down point.
	 */
	private final int MODE_LIBRE = 0;
	private final int MODE_POINT =1;
	private final int MODE_LIGNE_H =2;
	private final int MODE_LIGNE_V=3;
	private int mode=MODE_LIBRE;
	/**
	 * Touch-down point in a line mode, used by prepare_tools as the fixed start of the line.
	 */
	private float memoCx;
	private float memoCy;
	/**
	 * Filled in onCreate; every page bitmap takes this width and height, so a stored page is
	 * rescaled to the current screen when it is loaded.
	 */
	private final DisplayMetrics metrics = new DisplayMetrics();
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt("indexfichier", indexfichier);
		outState.putInt("Color", Color);
		outState.putInt("Epaisseur", Epaisseur);
		outState.putInt("mode", mode);
		outState.putInt("modification", modification);
		// The page is written to a temporary file because a bitmap does not fit in the Bundle;
		// onCreate reloads it when the activity is recreated with saved state. The page itself is
		// not saved, so it stays modified.
		EnregBitmap(getFilesDir().getAbsolutePath() + "/blocnote_tmp.png");
		// EnregBitmap has just cleared modification, so the value stored above is read back to
		// keep the unsaved state.
		modification = outState.getInt("modification");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any lectureBitmap call, because that method sizes bitmaps from these
		// metrics.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// The temporary file is obsolete without saved state. Its name contains "blocnote", so the
		// listing filter leaves it out by name.
		if (savedInstanceState == null) { // pas de rotation : le fichier temporaire est obsolète.
			File file = new File(getFilesDir().getAbsolutePath() + "/blocnote_tmp.png");
			if (file.exists()) file.delete();
		}
		// list must be filled before list.length is read below.
		listeRepertoire(new File(getFilesDir().getAbsolutePath()));

		view = new MyView(this);
		boolean blank = false;		
		if (savedInstanceState != null) {// rotation
			// modification is read after lectureBitmap because lectureBitmap resets it to 0.
			indexfichier = savedInstanceState.getInt("indexfichier");
			Color = savedInstanceState.getInt("Color");
			Epaisseur = savedInstanceState.getInt("Epaisseur");
			mode = savedInstanceState.getInt("mode");
			lectureBitmap(getFilesDir().getAbsolutePath() + "/blocnote_tmp.png");
			modification = savedInstanceState.getInt("modification");
		} else {// Pas de rotation
			// No page exists: a hint dialog is shown, lectureBitmap("") creates and saves a
			// timestamped blank page, and the directory is listed again so list holds that single
			// file at indexfichier 0.
			if (list.length <= 0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("Rappel");
				alertDialogBuilder
						.setMessage("La touche \"Menu\" de votre appareil vous permet d'accéder aux outils pour dessiner, écrire, gérer vos dessins.");

				alertDialogBuilder.setPositiveButton("OK", null);
				alertDialogBuilder.show();
				lectureBitmap("");
				blank = true;
				listeRepertoire(new File(getFilesDir().getAbsolutePath()));
			} else {
				// Opens the last file in sorted order; for names made by lectureBitmap, that is
				// the most recent timestamp.
				lectureBitmap(list[list.length - 1].toString());
				indexfichier = list.length - 1;
			}
		}
		// The canvas is built only after mBitmap is loaded; the page code later points it at each
		// new bitmap with setBitmap.
		mCanvas = new Canvas(mBitmap);
		if (blank)
			mCanvas.drawColor(android.graphics.Color.WHITE);
		mPath = new Path();
		setContentView(R.layout.dessin);
		LinearLayout dessinLayout = (LinearLayout) findViewById(R.id.dessinLayout);
		dessinLayout.addView(view);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// The paint starts from Color and Epaisseur, which are restored values after a recreation.
		mPaint.setColor(Color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(Epaisseur);
		View btnboutonMenu = findViewById(R.id.buttonMenu);
		btnboutonMenu.setOnClickListener(this);
	}
	@Override
	public void onBackPressed() {
		Log.i("onBackPressed", "");
		// Back goes through the quit dialog, so unsaved changes can still be saved before the
		// activity finishes.
		QuitterDialog();
	}
	private void createMenu(Menu menu) {
		// These ids match the cases in onOptionsItemSelected, and 1000 and 2000 also serve as the
		// tool base.
		menu.addSubMenu(Menu.NONE, 5000, Menu.NONE, "Pages");
		menu.addSubMenu(Menu.NONE, 1000, Menu.NONE, getString(R.string.DessinCouleur));
		menu.addSubMenu(Menu.NONE, 2000, Menu.NONE, getString(R.string.DessinForme));
		menu.addSubMenu(Menu.NONE, 3000, Menu.NONE, getString(R.string.DessinTrait));
		menu.addSubMenu(Menu.NONE, 4000, Menu.NONE, getString(R.string.DessinTexte));
		menu.addSubMenu(Menu.NONE, 9000, Menu.NONE, getString(R.string.DessinQuitter));
	}
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1000:
			// The item id becomes the tool base, and the dialog adds the chosen row to it.
			tool = item.getItemId();
			CouleurDialog();
			break;
		case 2000:
			tool = item.getItemId();
			FormeDialog();
			break;
		case 3000:
			EpaisseurDialog();
			break;
		case 4000:
			TexteDialog();
			break;
		case 5000:
			PagesDialog();
			break;
		case 9000:
			QuitterDialog();
		}
		return true;
	}
	private void CouleurDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.DessinCouleur));
		alert.setPositiveButton("Annuler", null);
		// Row order matters: the switch below maps row index to colour, and row 4 (eraser) paints
		// white at double width, e.g. width 8 gives 16.
		alert.setItems(new String[] { getString(R.string.DessinBleu), getString(R.string.DessinRouge), getString(R.string.DessinVerte), getString(R.string.DessinNoir), getString(R.string.DessinGomme) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// tool is 1000 here, so it becomes 1000 to 1004 as listed in the
						// prepare_tools table.
						tool = tool + which;
						Log.i("CouleurDialogClick", "" + which);
						switch (which) {
						case 0:
							Color = android.graphics.Color.BLUE;
							mPaint.setStrokeWidth(Epaisseur);
							break;
						case 1:
							Color = android.graphics.Color.RED;
							mPaint.setStrokeWidth(Epaisseur);
							break;
						case 2:
							Color = android.graphics.Color.GREEN;
							mPaint.setStrokeWidth(Epaisseur);
							break;
						case 3:
							Color = android.graphics.Color.BLACK;
							mPaint.setStrokeWidth(Epaisseur);
							break;
						case 4:// Gomme
							Color = android.graphics.Color.WHITE;
							mPaint.setStrokeWidth(Epaisseur * 2);
							break;
						}
						mPaint.setColor(Color);
					}
				});
		alert.show();
	}
	private void EpaisseurDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.DessinTrait));		
		alert.setPositiveButton(getString(R.string.Annuler), null);
		// Row index maps to a stroke width, e.g. row 3 gives 8.
		alert.setItems(new String[] { "1", "2", "4", "8", "12", "24" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("EpaisseurDialog", which + " tool:" + tool);
				switch (which) {
				case 0:
					Epaisseur = 1;
					break;
				case 1:
					Epaisseur = 2;
					break;
				case 2:
					Epaisseur = 4;
					break;
				case 3:
					Epaisseur = 8;
					break;
				case 4:
					Epaisseur = 12;
					break;
				case 5:
					Epaisseur = 24;
					break;
				}
				// Applies at once and replaces the doubled eraser width with the plain value.
				mPaint.setStrokeWidth(Epaisseur);
			}
		});
		alert.show();
	}
	private void FormeDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.DessinForme));
		alert.setPositiveButton(getString(R.string.Annuler), null);
		alert.setItems(new String[] { getString(R.string.DessinLibre), getString(R.string.DessinVert),getString(R.string.DessinHor) ,getString(R.string.DessinCle),getString(R.string.DessinTete)},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tool = tool + which;					
						// Rows 1 and 2 select vertical and horizontal lines; rows 3 and 4 (stamps,
						// tool 2003 and 2004) fall to MODE_POINT, so a stamp is placed only on
						// touch-down.
						switch (which) {
						case 0:
							mode = MODE_LIBRE;
							break;
						case 1:
							mode = MODE_LIGNE_V;
							break;
						case 2:
							mode = MODE_LIGNE_H;
							break;
						default :
							mode = MODE_POINT;
						}
						// Also undoes the eraser's doubled width while the colour stays as it is.
						mPaint.setStrokeWidth(Epaisseur);
					}
				});
		alert.show();
	}
	private void TexteDialog() {
		// Kept in a field because prepare_tools reads its text at each touch while tool is 4000.
		txtTexte = new EditText(this);
		txtTexte.setInputType(InputType.TYPE_CLASS_TEXT);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.DessinTexte));
		builder.setView(txtTexte);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String texte = txtTexte.getText().toString();
				tool = 4000;
				// Point mode places the text only where the finger goes down, not along a drag.
				mode = MODE_POINT;
				Log.i("OnClick", texte);
			}
		});
		builder.setNegativeButton(getString(R.string.Annuler), null);
		builder.show();
	}
	private void QuitterDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.quit) + " " + getString(R.string.textMenuDessin));
		alertDialogBuilder.setMessage(getString(R.string.textMenuQuitDessin));
		// The save button exists only for a modified page; it writes to the current list entry
		// before finishing.
		if (modification == 1) {
			alertDialogBuilder.setMessage(getString(R.string.sauve) + " ?");
			alertDialogBuilder.setPositiveButton(
					getString(R.string.sauve),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							EnregBitmap(list[indexfichier].toString());
							finish();
						}
					});
		}
		alertDialogBuilder.setNegativeButton(getString(R.string.quit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		alertDialogBuilder.setNeutralButton(getString(R.string.Annuler),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alertDialogBuilder.show();
	}
	private void PagesDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Pages");
		alert.setNegativeButton(getString(R.string.Annuler), null);
		String[] s;
		// Next and previous rows are offered only with two or more pages, so which is 3 or 4 only
		// in that case.
		if (list.length > 1)
			s = new String[] { getString(R.string.DessinSave), getString(R.string.DessinNew), getString(R.string.DessinSupr), getString(R.string.DessinNext), getString(R.string.DessinPrec) };
		else
			s = new String[] { getString(R.string.DessinSave), getString(R.string.DessinNew), getString(R.string.DessinSupr) };
		alert.setItems(s, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder alert;
				Log.i("PagesDialog", which + " index: " + indexfichier);
				switch (which) {
				case 0:// enregistrer
					// Overwrites the file of the current page.
					EnregBitmap(list[indexfichier].toString());
					break;
				case 1:// nouvelle page
					// Either answer ends in pageCreer; Yes saves the current page first.
					if (modification == 1) {
						alert = new AlertDialog.Builder(Dessin.this);
						alert.setTitle(getString(R.string.DessinSave));
						alert.setMessage(getString(R.string.DessinSave) + " ?");
						alert.setPositiveButton(getString(R.string.textOui), new DialogInterface.OnClickListener() {							
							    @Override
								public void onClick(DialogInterface dialog, int whichButton) {
								EnregBitmap(list[indexfichier].toString());
								pageCreer();
							}
						});
						alert.setNegativeButton(getString(R.string.textNon), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								pageCreer();
							}
						});
						alert.show();					
						
					} else						
						pageCreer();
					break;
				case 2:// Supprimer
					alert = new AlertDialog.Builder(Dessin.this);
					alert.setTitle(getString(R.string.DessinDel));
					alert.setMessage(getString(R.string.DessinDel) + " ?");
					alert.setPositiveButton(getString(R.string.textOui), new DialogInterface.OnClickListener() {
						    @Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// After deletion the list is re-read and an index past the end
								// wraps to 0, e.g. deleting index 2 of 3 pages leaves 2 pages and
								// shows index 0.
								list[indexfichier].delete();
								listeRepertoire(new File(getFilesDir().getAbsolutePath()));
								if (indexfichier >= list.length)
									indexfichier = 0;
								Log.e("Supprimer", " index:" + indexfichier);
								boolean blank = false;
								if (list.length>0)
								    lectureBitmap(list[indexfichier].toString());
								else {
								    // No page left: a new blank page file is created, and the
								    // listing below picks it up.
								    lectureBitmap("");
								    blank = true;
								}
								// lectureBitmap replaced the mBitmap object, so the canvas has to
								// be pointed at the new one or strokes would go to the old bitmap.
								mCanvas.setBitmap(mBitmap);
								if (blank)
								mCanvas.drawColor(android.graphics.Color.WHITE);
								mPath.reset();
								mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
								mCanvas.drawPath(mPath, mPaint);
								view.invalidate();
								listeRepertoire(new File(getFilesDir().getAbsolutePath()));
							}
					});
					alert.setNegativeButton(getString(R.string.textNon), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {		
							}
					});
					alert.show();
					break;
				case 3:// Page suivante
					// Same save prompt as for a new page; both answers move to the next page.
					if (modification == 1) {
						alert = new AlertDialog.Builder(Dessin.this);
						alert.setTitle(getString(R.string.DessinSave));
						alert.setMessage(getString(R.string.DessinSave) + " ?");
						alert.setPositiveButton(getString(R.string.textOui), new DialogInterface.OnClickListener() {							
							    @Override
								public void onClick(DialogInterface dialog, int whichButton) {
								Log.i("EnregBitmap indexfic", "" + indexfichier);
								EnregBitmap(list[indexfichier].toString());
								pageSuivante();
							}
						});
						alert.setNegativeButton(getString(R.string.textNon), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								pageSuivante();
							}
						});
						alert.show();					
						
					} else {
						pageSuivante();
					}
					
					break;
				case 4:// Page précédente
					// Same save prompt; both answers move to the previous page.
					if (modification == 1) {
						alert = new AlertDialog.Builder(Dessin.this);
						alert.setTitle(getString(R.string.DessinSave));
						alert.setMessage(getString(R.string.DessinSave) + " ?");
						alert.setPositiveButton(getString(R.string.textOui), new DialogInterface.OnClickListener() {	
							    @Override
								public void onClick(DialogInterface dialog, int whichButton) {
								Log.i("EnregBitmap indexfic", "" + indexfichier);
								EnregBitmap(list[indexfichier].toString());
								pagePrec();
							}
						});
						alert.setNegativeButton(getString(R.string.textNon), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								pagePrec();
							}
						});
						alert.show();	
						
					} else {
						pagePrec();
					}
					break;
				
				}
				
			}
		});
		alert.show();
	}
	private void pageCreer() {
		indexfichier = list.length - 1;
		Log.e("pageCreer index:" + indexfichier," list.length:"+list.length);
		// lectureBitmap("") builds and saves a white page under a timestamped name.
		lectureBitmap("");
		mCanvas.drawColor(android.graphics.Color.WHITE);
		mCanvas.setBitmap(mBitmap);
		mPath.reset();
		mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
		mCanvas.drawPath(mPath, mPaint);
		mCanvas.drawColor(android.graphics.Color.WHITE);
		view.invalidate();
		// The new file's timestamp sorts after earlier generated names, so the last index after
		// listing points at it.
		listeRepertoire(new File(getFilesDir().getAbsolutePath()));
		indexfichier = list.length - 1;		
		// A fresh page starts unmodified.
		modification = 0;
	}
	private void pageSuivante() {		
	    Log.e("pageSuivante", " index:" + indexfichier);
		// Wraps around: from the last page it returns to index 0, e.g. index 2 of 3 becomes 0.
		if (indexfichier < list.length - 1)
			indexfichier++;
		else
			indexfichier = 0;
		lectureBitmap(list[indexfichier].toString());
		mCanvas.setBitmap(mBitmap);
		mPath.reset();
		mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
		mCanvas.drawPath(mPath, mPaint);
		view.invalidate();		
	}
	private void pagePrec(){
		Log.e("pagePrec", " index:"+indexfichier);
		// Wraps the other way: from index 0 it goes to the last page.
		if (indexfichier > 0) 
			indexfichier--;
		else
			indexfichier = list.length - 1;
		lectureBitmap(list[indexfichier].toString());
		mCanvas.setBitmap(mBitmap);
		mPath.reset();
		mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
		mCanvas.drawPath(mPath, mPaint);
		view.invalidate();		
	}
	/**
	 * Keeps names containing "blocnote" except the temporary file and sorts them by lower-cased
	 * name; list is replaced only when the path is a directory.
	 */
	private void listeRepertoire(File directory) {		

		if (directory.isDirectory()) {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.contains("blocnote") && !name.equals("blocnote_tmp.png");
				}
			};
			list = directory.listFiles(filter);
		}
		Arrays.sort(list, new Comparator<File>() { // Réordonne alphabétiquement
															// la liste des
															// fichiers
			@Override
			public int compare(File a, File b) {
				return a.getName()
						.toLowerCase(Locale.getDefault())
						.compareTo(
								b.getName().toLowerCase(Locale.getDefault()));
			}
		});
		Log.e("listeRepertoire", "taille list:" + list.length);
		for (int i = 0; i < list.length; i++)
			Log.e("list index:" + i, " path:" + list[i]);
	}
	/**
	 * An existing path is decoded, a missing one gets a new bitmap saved under that path, and an
	 * empty path makes a new timestamped page.
	 */
	private void lectureBitmap(String path) {
		Log.e("lectureBitmap", path + " indexfichier: " + indexfichier
				+ " View Height:" + view.getHeight()+" Metric Height:"+metrics.heightPixels);
		
		if (path.length() > 0) {
			File myfile = new File(path);
			if (myfile.exists()) {
				mBitmap = BitmapFactory.decodeFile(path);				
				// Scaling to the screen metrics makes every page match the display and canvas size
				// whatever size it was stored at.
				mBitmap = Bitmap.createScaledBitmap(mBitmap, metrics.widthPixels, metrics.heightPixels, true);
				// The copy is requested as mutable so mCanvas can draw into it.
				mBitmap = mBitmap.copy(Bitmap.Config.RGB_565, true);				
			}
			else {
			mBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565);
				EnregBitmap(path);
			}
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.FRENCH);
			String appenderDate = sdf.format(new Date());
			mBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565);		
			mBitmap.eraseColor(android.graphics.Color.WHITE);
			
			// An empty path means a new blank page, saved at once under a timestamped name so the
			// next directory listing includes it.
			EnregBitmap(getFilesDir().getAbsolutePath() + "/blocnote"
				+ appenderDate + ".png");
		}		
		// Every load counts as unmodified, so callers restoring state must set the flag
		// afterwards, as onCreate does.
		modification = 0;
	}
	/**
	 * Creates the file if needed and overwrites it with mBitmap as PNG; modification is cleared
	 * only when the write completes.
	 */
	private void EnregBitmap(String path) {
		Log.i("EnregBitmap :", path);
		File file = new File(path);
		try {
			file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect. On an IOException the error is
			// only printed, and modification keeps its value.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream);
			ostream.flush();
			ostream.close();
			modification = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		Log.i("onClick", "");
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Menu");
		alert.setPositiveButton(getString(R.string.Annuler), null);
		alert.setItems(new String[] { "Pages", getString(R.string.DessinCouleur), getString(R.string.DessinForme), getString(R.string.DessinTrait),getString(R.string.DessinTexte),getString(R.string.DessinQuitter) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {						
						case 0:
							PagesDialog();
							break;
						case 1:
							tool = 1000;
							CouleurDialog();
							break;
						case 2:
							tool = 2000;
							FormeDialog();
							break;
						case 3:
							EpaisseurDialog();
							break;
						case 4:
							TexteDialog();
							break;
						case 5:
							tool=9000;
							QuitterDialog();
							break;							
						}	
						Log.i("FormeDialog", which + " tool:" + tool);
					}
				});
		alert.show();
	}
	/**
	 * Bitmap and touch coordinates coincide because the page is drawn at 0,0 without scaling.
	 */
	public class MyView extends View {
		/**
		 * Moves smaller than 4 pixels on both axes are ignored.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private float mX;
		private float mY;
		public MyView(Context c) {
			super(c);
		}
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			// White first, then the page, then the stroke still being drawn on top.
			canvas.drawColor(android.graphics.Color.WHITE);
			Log.i("onDraw", "");
			canvas.drawBitmap(mBitmap, 0, 0, mPaint);
			canvas.drawPath(mPath, mPaint);
			
		}
		/**
		 * Each gesture starts a new path and marks the page modified, in every mode.
		 */
		void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			modification = 1;
		}
		private void touch_move(float x, float y) {
			// A large enough move adds a quadratic curve with the previous point as control and
			// the midpoint as end, e.g. (10,10) to (20,10) adds quadTo(10,10,15,10).
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}
		private void touch_up() {
			// Ends the path at the last accepted point before it is drawn onto the page.
			mPath.lineTo(mX, mY);
			// commit the path to our offscreen
			mCanvas.drawPath(mPath, mPaint);
			// kill this so we don't double draw
			mPath.reset();
		}
		/**
		 * tool: 1XXX couleur -- Bleu:1000 / Rouge:1001 / Verte:1002 / Noir:1003 / Gomme:1004
		 * 2XXX Forme -- main levée: 2000 / Ligne verticale: 2001 / Ligne
		 * horizontale: 2002 / Clé: 2003 / Tête de mort: 2004
		 * Texte -- 4000
		 */
		private void prepare_tools(float x, float y, int tool) {
			// Called on touch-down and on each move outside point mode; it draws straight onto the
			// page bitmap.
			Bitmap bitmap;
			switch (tool) {
			case 4000:
				// Text is drawn at width at most 2, and the paint keeps that width until a dialog
				// sets it again.
				if (Epaisseur > 2)
					mPaint.setStrokeWidth(2);
				mCanvas.drawText(txtTexte.getText().toString(), x, y, mPaint);
				break;
			case 2001:
			case 2002:
				// Since one coordinate is pinned, each move draws another segment from the
				// touch-down point along the same straight line.
				mCanvas.drawLine(memoCx, memoCy, x, y, mPaint);
				break;
			case 2003:
				// Uses the themed resource lookup on API 21 and later and the older call before
				// that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cle48, getTheme())).getBitmap();
				} else {
					bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cle48)).getBitmap();
				}
				// The stamp's top-left corner goes at the touch point, drawn without a paint.
				mCanvas.drawBitmap(bitmap, x, y, null);
				break;
			case 2004:
				bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.tetemort48)).getBitmap();
				mCanvas.drawBitmap(bitmap, x, y, null);
				break;
			}
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mode == MODE_LIGNE_H || mode == MODE_LIGNE_V) {
				
					// Anchor for the line: its start, and the source of the pinned coordinate on
					// moves.
					memoCx = x;
					memoCy = y;
				}
				touch_start(x, y);
				prepare_tools(x, y, tool);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode != MODE_POINT) {
				// Pins the coordinate, e.g. down at (100,200) then a horizontal move to (150,230)
				// becomes (150,200).
				if (mode == MODE_LIGNE_H)
					y = memoCy;
				if (mode == MODE_LIGNE_V)
					x = memoCx;
				touch_move(x, y);
				prepare_tools(x, y, tool);
				invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// In point mode the path from touch_start is never committed; the next touch-down
				// resets it.
				if (mode != MODE_POINT) {
				touch_up();// Rien ne se passe pour les croix et outils...
				invalidate();
				}
				break;
			}
			// Returning true keeps the move and up events of the gesture coming to this view.
			return true;
		}
	}
}
