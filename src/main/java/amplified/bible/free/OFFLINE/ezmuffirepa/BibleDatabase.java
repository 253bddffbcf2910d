package amplified.bible.free.OFFLINE.ezmuffirepa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The Bible store over SQLite: books, chapters and verses, the reader's favourites (verse column
 * bis = 1), marks (verse column mark, 0 = none) and notes, and per-verse comments and
 * cross-references. One shared instance per process, from open. On first creation the tables are
 * filled from the tab-separated files in assets/seed/. A book's number is its _id (1 to 66, Old
 * Testament first), and a verse is keyed by its row _id, the id the list adapters report. Every
 * value reaches SQL as a ? parameter or through ContentValues.
 */
public class BibleDatabase extends SQLiteOpenHelper {
    private static final String NAME = "bible.db";
    private static final int VERSION = 1;
    /** The verse columns that every verse cursor carries, for the adapters and getColumnIndex. */
    private static final String[] VERSE_COLUMNS = {"_id", "libro", "capitulo", "numero", "texto", "mark", "bis"};
    private static final String VERSE_ORDER = "libro, capitulo, numero";
    private static final String VERSE_WHERE = "libro = ? AND capitulo = ? AND numero = ?";

    private static BibleDatabase instance;
    private final Context context;
    private SQLiteDatabase db;

    private BibleDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /**
     * The shared instance for the application, created on the first call (and again for a new
     * application object, as in one test run after another). The database itself opens, and on
     * the very first run is created and seeded, on the first query or on reopen.
     */
    public static synchronized BibleDatabase open(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new BibleDatabase(app);
        }
        return instance;
    }

    /** Whether the underlying database is open now. */
    public synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    /** Opens the database again after it was closed (or for the first time). */
    public synchronized void reopen() {
        db = getWritableDatabase();
    }

    private synchronized SQLiteDatabase database() {
        if (!isOpen()) {
            reopen();
        }
        return db;
    }

    /** Books whose number lies in from..to, both included, in order: columns _id, nombre, capitulos. */
    public Cursor getBooks(int from, int to) {
        return database().query("books", new String[]{"_id", "nombre", "capitulos"},
                "_id BETWEEN ? AND ?", args(from, to), null, null, "_id");
    }

    /** One row per chapter of the book, in order: columns _id, libro, capitulo. */
    public Cursor getChapters(int book) {
        return database().query("chapters", new String[]{"_id", "libro", "capitulo"},
                "libro = ?", args(book), null, null, "capitulo");
    }

    /** The verses of one chapter in order; empty when the chapter has no text in the store. */
    public Cursor getVerses(int book, int chapter) {
        return database().query("verses", VERSE_COLUMNS, "libro = ? AND capitulo = ?",
                args(book, chapter), null, null, "numero");
    }

    /** The verses of one chapter whose text contains the given text (case-insensitive for ASCII). */
    public Cursor searchVerses(int book, int chapter, String text) {
        if (text == null || text.isEmpty()) {
            return getVerses(book, chapter);
        }
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return database().query("verses", VERSE_COLUMNS,
                "libro = ? AND capitulo = ? AND texto LIKE ? ESCAPE '\\'",
                new String[]{String.valueOf(book), String.valueOf(chapter), pattern}, null, null, "numero");
    }

    /** The favourite verses (bis = 1), in Bible order. */
    public Cursor getFavorites() {
        return database().query("verses", VERSE_COLUMNS, "bis = ?", args(1), null, null, VERSE_ORDER);
    }

    /** The marked verses (mark other than 0), in Bible order. */
    public Cursor getHighlights() {
        return database().query("verses", VERSE_COLUMNS, "mark <> ?", args(0), null, null, VERSE_ORDER);
    }

    /** The verses that have a note, in Bible order: the verse columns plus nota, the note text. */
    public Cursor getNotes() {
        return database().rawQuery("SELECT v._id AS _id, v.libro AS libro, v.capitulo AS capitulo,"
                + " v.numero AS numero, v.texto AS texto, v.mark AS mark, v.bis AS bis, n.nota AS nota"
                + " FROM verses v JOIN notes n ON n._id = v._id"
                + " ORDER BY v.libro, v.capitulo, v.numero", null);
    }

    /** The book's name, or "" for an unknown book. */
    public String getBookName(int book) {
        String name = firstString("SELECT nombre FROM books WHERE _id = ?", args(book));
        return name != null ? name : "";
    }

    /**
     * The book's number, which keys the comment, cross-reference and note look-ups. In this store
     * the number is the book's _id, so this only checks that the book exists: 0 if it does not.
     */
    public int getBookNumber(int book) {
        String number = firstString("SELECT _id FROM books WHERE _id = ?", args(book));
        return number != null ? Integer.parseInt(number) : 0;
    }

    /** The number of chapters of the book, or 0 for an unknown book. */
    public int getChapterCount(int book) {
        String count = firstString("SELECT capitulos FROM books WHERE _id = ?", args(book));
        return count != null ? Integer.parseInt(count) : 0;
    }

    /** Whether the verse (by row id) is a favourite. Changes nothing. */
    public boolean isFavorite(String verseId) {
        return "1".equals(firstString("SELECT bis FROM verses WHERE _id = ?", new String[]{verseId}));
    }

    /**
     * Adds the verse (by row id) to the favourites, or removes it if it is one. Returns true when
     * the verse is a favourite afterwards (it was added), false when it was removed or is unknown.
     */
    public synchronized boolean toggleFavorite(String verseId) {
        boolean favorite = !isFavorite(verseId);
        ContentValues values = new ContentValues();
        values.put("bis", favorite ? 1 : 0);
        return database().update("verses", values, "_id = ?", new String[]{verseId}) > 0 && favorite;
    }

    /** Sets the verse's (by row id) mark, a highlight colour code; 0 clears it. True if saved. */
    public boolean setMark(String verseId, int mark) {
        ContentValues values = new ContentValues();
        values.put("mark", mark);
        return database().update("verses", values, "_id = ?", new String[]{verseId}) > 0;
    }

    /** The comment on a verse (may hold simple HTML), or null if there is none. */
    public String getCommentText(int book, int chapter, int verse) {
        return firstString("SELECT texto FROM comments WHERE " + VERSE_WHERE, args(book, chapter, verse));
    }

    /** The cross-reference text of a verse, or null if there is none. */
    public String getCrossRefText(int book, int chapter, int verse) {
        return firstString("SELECT texto FROM crossrefs WHERE " + VERSE_WHERE, args(book, chapter, verse));
    }

    /** The reader's note on a verse, looked up by reference, or null if there is none. */
    public String getNoteText(int book, int chapter, int verse) {
        return firstString("SELECT n.nota FROM notes n JOIN verses v ON v._id = n._id"
                + " WHERE v.libro = ? AND v.capitulo = ? AND v.numero = ?", args(book, chapter, verse));
    }

    /** The reader's note on a verse, by row id, or null if there is none (for the note editor). */
    public String readNote(String verseId) {
        return firstString("SELECT nota FROM notes WHERE _id = ?", new String[]{verseId});
    }

    /**
     * Saves the reader's note on a verse (by row id), replacing any earlier one; a null or blank
     * text deletes the note. True if the note was saved or deleted.
     */
    public boolean saveNote(String verseId, String text) {
        if (text == null || text.trim().isEmpty()) {
            return database().delete("notes", "_id = ?", new String[]{verseId}) > 0;
        }
        ContentValues values = new ContentValues();
        values.put("_id", Long.parseLong(verseId));
        values.put("nota", text);
        return database().insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * A verse picked at random from those with text, as five strings: 0 verse number, 1 book
     * number, 2 chapter, 3 book name, 4 verse text. Empty when the store holds no verse text.
     */
    public ArrayList<String> getRandomVerse() {
        ArrayList<String> parts = new ArrayList<>();
        try (Cursor c = database().rawQuery("SELECT v.numero, v.libro, v.capitulo, b.nombre, v.texto"
                + " FROM verses v JOIN books b ON b._id = v.libro ORDER BY RANDOM() LIMIT 1", null)) {
            if (c.moveToFirst()) {
                for (int i = 0; i < 5; i++) {
                    parts.add(c.getString(i));
                }
            }
        }
        return parts;
    }

    private String firstString(String sql, String[] selectionArgs) {
        try (Cursor c = database().rawQuery(sql, selectionArgs)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String[] args(int... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, capitulos INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE chapters (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL,"
                + " capitulo INTEGER NOT NULL, UNIQUE (libro, capitulo))");
        db.execSQL("CREATE TABLE verses (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL,"
                + " capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL,"
                + " mark INTEGER NOT NULL DEFAULT 0, bis INTEGER NOT NULL DEFAULT 0, UNIQUE (libro, capitulo, numero))");
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, nota TEXT NOT NULL)");
        db.execSQL("CREATE TABLE comments (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL,"
                + " capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL, UNIQUE (libro, capitulo, numero))");
        db.execSQL("CREATE TABLE crossrefs (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL,"
                + " capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL, UNIQUE (libro, capitulo, numero))");
        // onCreate runs inside one transaction, so a missing or broken seed file leaves nothing
        // behind and the next open tries again.
        for (String[] row : readSeed("seed/books.tsv", 3)) {
            ContentValues book = new ContentValues();
            book.put("_id", Integer.parseInt(row[0]));
            book.put("nombre", row[1]);
            book.put("capitulos", Integer.parseInt(row[2]));
            db.insertOrThrow("books", null, book);
            for (int chapter = 1; chapter <= Integer.parseInt(row[2]); chapter++) {
                ContentValues values = new ContentValues();
                values.put("libro", Integer.parseInt(row[0]));
                values.put("capitulo", chapter);
                db.insertOrThrow("chapters", null, values);
            }
        }
        seedVerseTexts(db, "verses", "seed/verses.tsv");
        seedVerseTexts(db, "comments", "seed/comments.tsv");
        seedVerseTexts(db, "crossrefs", "seed/crossrefs.tsv");
    }

    /** Rows of book, chapter, verse and text into a table with those four columns. */
    private void seedVerseTexts(SQLiteDatabase db, String table, String asset) {
        for (String[] row : readSeed(asset, 4)) {
            ContentValues values = new ContentValues();
            values.put("libro", Integer.parseInt(row[0]));
            values.put("capitulo", Integer.parseInt(row[1]));
            values.put("numero", Integer.parseInt(row[2]));
            values.put("texto", row[3]);
            db.insertOrThrow(table, null, values);
        }
    }

    /** The tab-separated rows of a seed asset; blank lines and lines starting with # are skipped. */
    private ArrayList<String[]> readSeed(String asset, int fields) {
        ArrayList<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] row = line.split("\t", -1);
                if (row.length != fields) {
                    throw new IllegalStateException(asset + ": expected " + fields + " fields: " + line);
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + asset, e);
        }
        return rows;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists. A later version adds its steps here and keeps the reader's
        // favourites, marks and notes.
    }
}
