package jsonparser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of the book, as the screens read it from the "page" and "pagePrec" extras. The body is
 * the string resource "texte" + numero; textes are the choices and liens their page numbers.
 */
public class Page implements Parcelable {
    public int numero;
    /** A Cte.MODELE_* value, or 0 for a plain page. */
    public int modele;
    public String image = "";
    public String actions = "";
    public ArrayList<String> textes = new ArrayList<>();
    public ArrayList<String> liens = new ArrayList<>();

    public Page() {
    }

    private Page(Parcel in) {
        numero = in.readInt();
        modele = in.readInt();
        image = in.readString();
        actions = in.readString();
        in.readStringList(textes);
        in.readStringList(liens);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(numero);
        out.writeInt(modele);
        out.writeString(image);
        out.writeString(actions);
        out.writeStringList(textes);
        out.writeStringList(liens);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
