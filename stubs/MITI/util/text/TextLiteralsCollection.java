package MITI.util.text;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's MITI.util.text.TextLiteralsCollection (not available): the texts of
 * one generated collection (MBSP, MBLST...), found by its prefix once the collection is loaded.
 */
public abstract class TextLiteralsCollection {
    private static final Map<String, TextLiteralsCollection> COLLECTIONS = new ConcurrentHashMap<String, TextLiteralsCollection>();

    public abstract String getPrefix();

    protected abstract String getDocumentId();

    protected abstract ArrayList<TextLiteral> listAllTextLiterals();

    /**
     * Makes the collection known by its prefix. The stand-in ships no translations:
     * the default texts stay.
     */
    public void loadLocalizations() {
        COLLECTIONS.put(getPrefix(), this);
    }

    public static TextLiteralsCollection getByPrefix(String prefix) {
        return COLLECTIONS.get(prefix);
    }

    public ArrayList<TextLiteral> getAllLiterals() {
        return listAllTextLiterals();
    }
}
