package bridetix.osmanager.pro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bridetix.osmanager.pro.keys.AccountKeys;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The schema comes from a database file shipped in the assets. onCreate and onUpgrade create
 * nothing, so the tables exist only after that file is copied.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private String databaseName;

    public DatabaseHelper(Context context, String databaseName) {
        // Version 1. With an empty onUpgrade, raising it would not change any table.
        super(context, databaseName, null, 1);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The test is opening the file read-write. Any failure, including a missing file, counts as
     * absent.
     */
    private boolean isDatabaseExists() {
        boolean dbExists = false;
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath(databaseName).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            // database not present yet
        }

        if (checkDB != null) {
            dbExists = true;
            checkDB.close();
        }

        return dbExists;
    }

    public final void copyDatabaseFromAssets() {
        if (!isDatabaseExists()) {
            // Creates the databases folder and an empty file; the connection is closed again so
            // that the copy below is not written under an open database.
            getReadableDatabase();
            close();

            InputStream myInput;
            try {
                myInput = context.getAssets().open(AccountKeys.DB_ASSET_NAME);

                // Path to the just created empty database
                String outFileName = context.getDatabasePath(databaseName).getAbsolutePath();

                //Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(outFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream. Each pass copies a chunk of up to 1024 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                //Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();

            } catch (Exception e) {
                // Without the copy the database has no tables: the caller is told.
                throw new IllegalStateException(e);
            }

        }
    }
}
