/*
 * Reads the book stream into pages by number. The whole stream is copied into memory, decoded as
 * UTF-8 and parsed as one JSON array. Each object then becomes a Page, with defaults filled in for
 * the optional fields.
 */
package jsonparser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the book: a JSON array with one object a page (numero, modele, image, actions, textes,
 * liens), into its pages by number.
 */
public class JsonParser {

    public static Map<Integer, Page> lireLivre(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream contenu = new ByteArrayOutputStream();
        byte[] tampon = new byte[4096];
        // read returns -1 at the end of the stream. The stream is closed afterwards, so the caller
        // cannot reuse it.
        for (int n; (n = in.read(tampon)) > 0; )
            contenu.write(tampon, 0, n);
        in.close();
        JSONArray pages = new JSONArray(contenu.toString("UTF-8"));
        Map<Integer, Page> livre = new HashMap<>();
        for (int i = 0; i < pages.length(); i++) {
            JSONObject objet = pages.getJSONObject(i);
            Page page = new Page();
            // numero is required and getInt throws without it. The other fields default to 0, ""
            // and empty lists.
            page.numero = objet.getInt("numero");
            page.modele = objet.optInt("modele", 0);
            page.image = objet.optString("image", "");
            page.actions = objet.optString("actions", "");
            JSONArray textes = objet.optJSONArray("textes");
            JSONArray liens = objet.optJSONArray("liens");
            for (int j = 0; textes != null && j < textes.length(); j++)
                page.textes.add(textes.getString(j));
            for (int j = 0; liens != null && j < liens.length(); j++)
                page.liens.add(liens.getString(j));
            // When two objects share a numero, the later one replaces the earlier.
            livre.put(page.numero, page);
        }
        return livre;
    }
}
