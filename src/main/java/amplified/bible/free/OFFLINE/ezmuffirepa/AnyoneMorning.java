/*
 * Read-only content provider that answers queries on a few fixed content URIs by calling the
 * matching BibleDatabase getter. The database is opened in onCreate and reopened inside query if
 * it was closed. Insert, update, delete and getType do nothing and return 0 or null.
 */
package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class AnyoneMorning extends ContentProvider {
    /**
     * getInstance builds a provider object outside the Android framework, so its onCreate never
     * runs, database stays null and its query returns null. The constructor still fills the URI
     * table, so the public URI fields are usable.
     */
    private static AnyoneMorning instance;
    BibleDatabase database;
    public static int oldTestamentBookCount;
    public final Uri booksUri = Uri.parse("content://amplified.bible.free.OFFLINE/books");
    public final Uri chapsUri = Uri.parse("content://amplified.bible.free.OFFLINE/chaps");
    public final Uri versUri = Uri.parse("content://amplified.bible.free.OFFLINE/vers");
    public final Uri favsUri = Uri.parse("content://amplified.bible.free.OFFLINE/favs");
    public final Uri notsUri = Uri.parse("content://amplified.bible.free.OFFLINE/nots");
    public final Uri highUri = Uri.parse("content://amplified.bible.free.OFFLINE/high");
    public final Uri booksOldUri = Uri.parse("content://amplified.bible.free.OFFLINE/books_old");
    public final Uri booksNewUri = Uri.parse("content://amplified.bible.free.OFFLINE/books_new");

    private final UriMatcher uriMatcher;

    /**
     * Each path maps to a code used by the switch in query. "high" is 8 while the two book halves
     * take 6 and 7, so the codes do not follow the order of the paths.
     */
    public AnyoneMorning(){
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "books", 1);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "chaps", 2);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "vers", 3);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "favs", 4);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "nots", 5);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "high", 8);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "books_old", 6);
        uriMatcher.addURI("amplified.bible.free.OFFLINE", "books_new", 7);
    }

    public static synchronized AnyoneMorning getInstance() {
        if (instance == null) {
            instance = new AnyoneMorning();
        }
        return instance;
    }

    @Override
    public boolean onCreate() {
        database = BibleDatabase.open(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The third and fifth parameters sit in the standard selection and sortOrder positions.
     * Callers put the chapter number in the selection slot and the book id in the sortOrder slot,
     * and both are parsed as integers where they are used.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String chap, String[] selectionArgs, String book) {
        int match = uriMatcher.match(uri);
        // Re-read from resources on every query. books_old ends at oldTestamentBookCount and
        // books_new starts at oldTestamentBookCount + 1.
        oldTestamentBookCount = Integer.parseInt(TheseHarlo.getAppContext().getString(R.string.eshelomDonkey));
        // Reopens a closed database before any getter runs.
        if (database != null ) { if(!database.isOpen()) database.reopen();}
        if (database != null ) {
            switch (match) {
                case 1: return database.getBooks(0, 100);
                // Needs the book id; parseInt throws on a null or non-numeric value.
                case 2: return database.getChapters(Integer.parseInt(book));
                case 3:
                    // Watched at its URI, so a note or mark saved elsewhere (notifyChange) reloads the reader.
                    Cursor verses = database.getVerses(Integer.parseInt(book),Integer.parseInt(chap));
                    verses.setNotificationUri(getContext().getContentResolver(), uri);
                    return verses;
                case 4: return database.getFavorites();
                case 5: return database.getNotes();
                // With a count of 39, books_old asks for 0 to 39 and books_new for 40 to 100.
                case 6: return database.getBooks(0, oldTestamentBookCount);
                case 7: return database.getBooks(oldTestamentBookCount+1, 100);
                case 8: return database.getHighlights();
                default:
                    break;
            }
        }
        // Reached for an unmatched URI or when no database was opened.
        return null;
    }
}
