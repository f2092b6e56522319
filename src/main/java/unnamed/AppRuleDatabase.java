/*
 * Stores per-package selection flags and colors, plus saved themes, in a two-table SQLite database
 * managed through the platform's SQLiteOpenHelper. Each app row holds a name, a package, a 0/1
 * flag and an integer color. Each theme row holds an image path and a model string that Gson
 * parses into ThemeModel on read. Every method opens the database lazily with getWritableDatabase
 * or getReadableDatabase, so no separate open call is needed first. App rows are matched by
 * package name and theme rows by their autoincrement id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.AppModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.DataThemeModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.ThemeModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public final class AppRuleDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "application_data.db";

    public static final String TABLE_APP = "tbl_app";
    public static final String COLUMN_APP_ID = "id";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_IS_SELECT = "is_select";
    public static final String COLUMN_COLOR = "color";

    public static final String TABLE_THEME = "tbl_theme";
    public static final String COLUMN_THEME_ID = "id";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_MODEL = "model";

    public final Context context;

    public AppRuleDatabase(Context context) {
        // Schema version 3; raising it makes the helper call onUpgrade, which drops both tables
        // and their rows.
        super(context, DATABASE_NAME, null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // When given a database, both tables are created in the same call, so the theme table
        // exists as soon as the app table does.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_APP + " ( "
                    + COLUMN_APP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_APP_NAME + " TEXT,"
                    + COLUMN_PACKAGE_NAME + " TEXT,"
                    + COLUMN_IS_SELECT + " INT,"
                    + COLUMN_COLOR + " INT)"
            );
        }

        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(
                    "CREATE TABLE " + TABLE_THEME + " ( "
                            + COLUMN_THEME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + COLUMN_IMAGE + " TEXT,"
                            + COLUMN_MODEL + " TEXT)"
            );
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrades do not migrate rows: each table is dropped and onCreate rebuilds the empty
        // schema, whatever oldVersion and newVersion are.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_APP);
        }

        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_THEME);
        }

        onCreate(sqLiteDatabase);
    }

    /**
     * Adds a row without checking for an existing one, so inserting the same package twice leaves
     * two rows; updateApp then changes both, and getAppState reads whichever the cursor returns
     * first.
     */
    public final void insertApp(AppModel model, int color) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_APP_NAME, model.getAppname());
        contentValues.put(COLUMN_PACKAGE_NAME, model.getPname());
        // The column is INT, so the flag is stored as 1 or 0; hasSelectedApp and getAppState
        // compare against 1.
        contentValues.put(COLUMN_IS_SELECT, model.isSelected() ? 1 : 0);
        contentValues.put(COLUMN_COLOR, color);

        sqLiteDatabase.insert(TABLE_APP, null, contentValues);
    }

    /**
     * The model string is stored as given; getTheme and getThemes parse it as ThemeModel JSON, so
     * it must be in that form to be read back.
     */
    public final void insertTheme(String path, String themeModel) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_IMAGE, path);
        contentValues.put(COLUMN_MODEL, themeModel);

        sqLiteDatabase.insert(TABLE_THEME, null, contentValues);
    }

    public final boolean hasSelectedApp() {
        // True when at least one package is selected; an empty table gives COUNT(*) = 0 and so
        // false.
        String selectAllQuery = "SELECT COUNT(*) FROM " + TABLE_APP + " WHERE " + COLUMN_IS_SELECT + " = 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        cursor.moveToFirst();
        boolean result = cursor.getInt(0) > 0;
        cursor.close();
        return result;
    }

    public static Object[] getAppStateWithDefaults(AppRuleDatabase database, String pname, int color, int defaultsMask, Object unused) {
        // Bit 2 of the mask marks a missing color; opaque red (0xFFFF0000) is used then.
        return database.getAppState(pname, (defaultsMask & 2) != 0 ? Color.RED : color);
    }

    /**
     * Returns three elements: whether a row for pname exists, whether its flag is 1, and its
     * stored color, or the given color when no row exists. With no matching row and color
     * 0xFF00FF00, for example, the result is {false, false, 0xFF00FF00}.
     */
    public final Object[] getAppState(String pname, int color) {
        String query = "SELECT * FROM " + TABLE_APP + " WHERE " + COLUMN_PACKAGE_NAME + " = ?";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{pname});

        int count = cursor.getCount();
        // On an empty cursor moveToFirst just returns false; the count > 0 checks below
        // short-circuit, so no column is read when there is no row.
        cursor.moveToFirst();

        try {
            Object[] appState = new Object[]{
                    count > 0,
                    count > 0 && cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SELECT)) == 1,
                    count > 0 ? cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR)) : color
            };

            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }

            return appState;

        } catch (Exception e) {
            return new String[]{};
        }
    }


    /**
     * Updates only the flag and color of rows whose package equals the model's; with no match
     * nothing changes and no row is added.
     */
    public final void updateApp(AppModel model) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_IS_SELECT, model.isSelected() ? 1 : 0);
        values.put(COLUMN_COLOR, model.getColor());

        sqLiteDatabase.update(TABLE_APP, values, COLUMN_PACKAGE_NAME + " = ?", new String[]{model.getPname()});
    }

    /**
     * A null where clause applies the flag to every app row at once, selecting or clearing all
     * packages together.
     */
    public final void setAllSelected(boolean isSelected) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_IS_SELECT, isSelected ? 1 : 0);
        sqLiteDatabase.update(TABLE_APP, values, null, null);
    }

    public final DataThemeModel getTheme(int themeId) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // themeId is an int, so concatenating it into the query yields a plain numeric comparison.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_THEME + " WHERE " + COLUMN_THEME_ID + " = " + themeId + " ", null);

        // When no row has that id, moveToFirst fails and the first column read throws, so the
        // catch returns null; the finally closes the cursor on both paths.
        try {
            cursor.moveToFirst();
            String themeData = cursor.getString(cursor.getColumnIndex(COLUMN_MODEL));
            ThemeModel themeModel = new Gson().fromJson(themeData, ThemeModel.class);
            int id = cursor.getInt(cursor.getColumnIndex(COLUMN_THEME_ID));
            String path = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE));

            DataThemeModel dataThemeModel = new DataThemeModel(id, path, themeModel);
            return dataThemeModel;

        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    public final boolean deleteTheme(int themeId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Returns true only when a row was deleted, so an unknown id yields false.
        return sqLiteDatabase.delete(TABLE_THEME, COLUMN_THEME_ID + "=" + themeId, null) > 0;
    }

    public final ArrayList<DataThemeModel> getThemes() {
        String query = "SELECT * FROM " + TABLE_THEME;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // Reads every theme row in cursor order and parses each model string with Gson.
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        cursor.getCount();
        ArrayList<DataThemeModel> themeList = new ArrayList<>();
        cursor.moveToFirst();

        try {
            // Each pass reads the current row before advancing, so the loop relies on moveToFirst
            // having found a row. On an empty table the first read throws and the catch returns
            // the still-empty list, and a failure partway returns the themes read so far.
            while (true) {
                String themeData = cursor.getString(cursor.getColumnIndex(COLUMN_MODEL));
                ThemeModel themeModel = new Gson().fromJson(themeData, ThemeModel.class);
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_THEME_ID));
                String path = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE));

                DataThemeModel dataThemeModel = new DataThemeModel(id, path, themeModel);
                themeList.add(dataThemeModel);

                if (!cursor.moveToNext()) return themeList;
            }
        } catch (Exception e) {
            return themeList;
        } finally {
            cursor.close();
        }
    }

    public final void updateTheme(int themeId, String path, String themeModel) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_IMAGE, path);
        values.put(COLUMN_MODEL, themeModel);

        // Replaces both the image path and the model string of the theme with that id; an unknown
        // id changes nothing.
        sqLiteDatabase.update(TABLE_THEME, values, COLUMN_THEME_ID + " = ?", new String[]{String.valueOf(themeId)});
    }

    public final int getThemeCount() {
        String query;
        // Counts by loading all theme rows and taking the cursor's row count.
        query = "SELECT * FROM " + TABLE_THEME + " ";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
