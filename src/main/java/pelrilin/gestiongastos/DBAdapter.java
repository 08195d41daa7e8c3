/*
 * Wraps one SQLite database with four tables, cuenta, economia, sincronizar and enviar, offering
 * insert, delete, full read and update for each. A caller builds the adapter with a Context, calls
 * open to get a writable database from the helper, makes its calls, then calls close. Each reader
 * walks a cursor from the first row and maps every row into a Clase holder object, in ascending
 * key order. Deletes and updates select one row by its autoincrement key.
 */
package pelrilin.gestiongastos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

    /**
     * Column names are shared across tables: iddispositivo appears in all four, and nombrecuenta
     * in cuenta, economia and enviar.
     */
    public static final String KEY_IDCUENTA = "_idcuenta";
    public static final String KEY_IDDISPOSITIVO = "iddispositivo";
    public static final String KEY_NOMBRECUENTA = "nombrecuenta";
    public static final String KEY_SINCRONIZAR = "sincronizar";
    
    public static final String KEY_IDECONOMIA = "_ideconomia";
    public static final String KEY_CATEGORIA = "categoria";
    public static final String KEY_VALOR = "valor";
    public static final String KEY_TASA = "tasa";
    public static final String KEY_FECHA = "fecha";
    public static final String KEY_HORA = "hora";
    public static final String KEY_DESCRIPCION = "descripcion";
    public static final String KEY_IDDB = "iddb";
    
    public static final String KEY_IDSINCRONIZAR = "_idsincronizar";
    public static final String KEY_NOMBREDISPOSITIVO = "nombredispositivo";
    
    public static final String KEY_IDENVIAR = "_idenviar";
    public static final String KEY_ACCIONDB = "acciondb";

    public static final String TAG = "DBAdapter";
	
    public static final String DATABASE_NAME = "GestionGastos";
    public static final String DATABASE_TABLE1 = "cuenta";
    public static final String DATABASE_TABLE2 = "economia";
    public static final String DATABASE_TABLE3 = "sincronizar";
    public static final String DATABASE_TABLE4 = "enviar";
    public static final int DATABASE_VERSION = 1;

    /**
     * The key column is written as a literal equal to KEY_IDCUENTA, so renaming the constant alone
     * would leave queries pointing at a missing column; the same holds for the other three tables.
     */
    public static final String DATABASE_CREATE1 =
        "create table " + DATABASE_TABLE1 + " (_idcuenta integer primary key autoincrement, "
    + KEY_IDDISPOSITIVO + " text not null, " + KEY_NOMBRECUENTA + " text not null, " + KEY_SINCRONIZAR + " text not null);";
    
    /**
     * Every column is not null, so inserting a null String makes insert return -1 instead of a row
     * id.
     */
    public static final String DATABASE_CREATE2 =
    	"create table " + DATABASE_TABLE2 + " (_ideconomia integer primary key autoincrement, "
    + KEY_IDDISPOSITIVO + " text not null, " + KEY_NOMBRECUENTA + " text not null, " + KEY_CATEGORIA + " text not null, "
    + KEY_VALOR + " float not null, " + KEY_TASA + " float not null, " + KEY_FECHA + " text not null, "
	+  KEY_HORA + " text not null, " + KEY_DESCRIPCION+ " text not null, " + KEY_IDDB + " integer not null);";
    
    public static final String DATABASE_CREATE3 =
    	"create table " + DATABASE_TABLE3 + " (_idsincronizar integer primary key autoincrement, "
    + KEY_IDDISPOSITIVO + " text not null, " + KEY_NOMBREDISPOSITIVO + " text not null);";
    
    /**
     * Same data columns as economia plus acciondb, with its own autoincrement key; iddb is a plain
     * integer with no foreign key.
     */
    public static final String DATABASE_CREATE4 =
    	"create table " + DATABASE_TABLE4 + " (_idenviar integer primary key autoincrement, "
    + KEY_IDDISPOSITIVO + " text not null, " + KEY_NOMBRECUENTA + " text not null, " + KEY_CATEGORIA + " text not null, "
    + KEY_VALOR + " float not null, " + KEY_TASA + " float not null, " + KEY_FECHA + " text not null, "
	+  KEY_HORA + " text not null, " + KEY_DESCRIPCION+ " text not null, " + KEY_IDDB + " integer not null, "
	+ KEY_ACCIONDB + " integer not null);";
    
    private final Context context; 
    
    /**
     * The field shares its name with its type; in close(), DBHelper.close() resolves to this
     * field, because a variable name takes precedence over a type name.
     */
    private DBHelper DBHelper;
    /**
     * Null until open is called; every insert, delete, query and update uses it, so open must come
     * first.
     */
    private SQLiteDatabase db;

    public DBAdapter(Context ctx){
    	
        this.context = ctx;
        DBHelper = new DBHelper(context);
    }
   
    /**
     * Returns this so that new DBAdapter(ctx).open() can be chained.
     */
    public DBAdapter open() throws SQLException{
    	
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close(){
    	
        DBHelper.close();
    }

    /**
     * Returns the new _idcuenta row id, or -1 if SQLite rejects the row.
     */
    public long insertCuentas(String iddispositivo, String nombrecuenta, String sincronizar){
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IDDISPOSITIVO, iddispositivo);
        initialValues.put(KEY_NOMBRECUENTA, nombrecuenta);
        initialValues.put(KEY_SINCRONIZAR, sincronizar);
        return db.insert(DATABASE_TABLE1, null, initialValues);
    }
    
    /**
     * The key column is filled by SQLite, so the caller learns the new _ideconomia only from the
     * returned id, or gets -1 on failure.
     */
    public long insertEconomia(String iddispositivo, String nombrecuenta, String categoria, float valor, float tasa, String fecha,
    						   String hora, String descripcion, int iddb){
    	
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IDDISPOSITIVO, iddispositivo);
        initialValues.put(KEY_NOMBRECUENTA, nombrecuenta);
        initialValues.put(KEY_CATEGORIA, categoria);
        initialValues.put(KEY_VALOR, valor);
        initialValues.put(KEY_TASA, tasa);
        initialValues.put(KEY_FECHA, fecha);
        initialValues.put(KEY_HORA, hora);
        initialValues.put(KEY_DESCRIPCION, descripcion);
        initialValues.put(KEY_IDDB, iddb);
        return db.insert(DATABASE_TABLE2, null, initialValues);
    }
    
    public long insertSincronizar(String iddispositivo, String nombredispositivo){
    	
		ContentValues initialValues = new ContentValues();
	    initialValues.put(KEY_IDDISPOSITIVO, iddispositivo);
	    initialValues.put(KEY_NOMBREDISPOSITIVO, nombredispositivo);
	    return db.insert(DATABASE_TABLE3, null, initialValues);
    }
    
    /**
     * Stores the same nine data values as insertEconomia plus acciondb, in a separate table with
     * its own key.
     */
    public long insertEnviar(String iddispositivo, String nombrecuenta, String categoria, float valor, float tasa, String fecha,
			   					String hora, String descripcion, int iddb, int acciondb) {
    	
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_IDDISPOSITIVO, iddispositivo);
		initialValues.put(KEY_NOMBRECUENTA, nombrecuenta);
		initialValues.put(KEY_CATEGORIA, categoria);
		initialValues.put(KEY_VALOR, valor);
		initialValues.put(KEY_TASA, tasa);
		initialValues.put(KEY_FECHA, fecha);
		initialValues.put(KEY_HORA, hora);
		initialValues.put(KEY_DESCRIPCION, descripcion);
		initialValues.put(KEY_IDDB, iddb);
		initialValues.put(KEY_ACCIONDB, acciondb);
		return db.insert(DATABASE_TABLE4, null, initialValues);
    }
    
    /**
     * Builds the where clause by joining the numeric id, so 7 gives _idcuenta=7; returns true only
     * if a row was removed, so an unknown id gives false.
     */
    public boolean deleteCuentas(long _ID) {

	    return db.delete(DATABASE_TABLE1, KEY_IDCUENTA +
	                     	"=" + _ID, null) > 0;
	}
    
    public boolean deleteEconomia(long _ID) {

	    return db.delete(DATABASE_TABLE2, KEY_IDECONOMIA +
	                     	"=" + _ID, null) > 0;
	}
    
    public boolean deleteSincronizar(long _ID) {

	    return db.delete(DATABASE_TABLE3, KEY_IDSINCRONIZAR +
	                     	"=" + _ID, null) > 0;
	}
    
    /**
     * Removes one enviar row by its own _idenviar key, not by iddb.
     */
    public boolean deleteEnviar(long _ID) {

	    return db.delete(DATABASE_TABLE4, KEY_IDENVIAR +
	                     	"=" + _ID, null) > 0;
	}
    
    /**
     * Reads every account ordered by _idcuenta; an empty table gives an empty list, because
     * moveToFirst returns false and the loop never runs.
     */
    public List<ClaseCuentas> getCuentas() {

    	List<ClaseCuentas> cuentas = new ArrayList<ClaseCuentas>();

    	Cursor resultados = db.query(DATABASE_TABLE1,
    			new String[]{KEY_IDCUENTA, KEY_IDDISPOSITIVO, KEY_NOMBRECUENTA, KEY_SINCRONIZAR},
    			null, null,	null, null, KEY_IDCUENTA);
    	
    	if (resultados.moveToFirst()){
    		
			do {
				// Columns are looked up by name, so the order of the projection above does not
				// matter.
				int _idcuenta = resultados.getInt(resultados.getColumnIndex(KEY_IDCUENTA));
			    String iddispositivo = resultados.getString(resultados.getColumnIndex(KEY_IDDISPOSITIVO));
			    String nombrecuenta = resultados.getString(resultados.getColumnIndex(KEY_NOMBRECUENTA));
			    String sincronizar = resultados.getString(resultados.getColumnIndex(KEY_SINCRONIZAR));
			    
			    cuentas.add(new ClaseCuentas(_idcuenta,iddispositivo,nombrecuenta,sincronizar));
			} while (resultados.moveToNext());
		}
    	// The cursor is closed before returning; the list holds only the extracted values.
    	resultados.close();
	    return cuentas;
    }
    
    /**
     * Same walk over economia ordered by _ideconomia, with valor and tasa read as floats and iddb
     * as an int.
     */
    public List<ClaseEconomia> getEconomia() {

    	List<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();

    	Cursor resultados = db.query(DATABASE_TABLE2,
    			new String[]{KEY_IDECONOMIA, KEY_IDDISPOSITIVO, KEY_NOMBRECUENTA, KEY_CATEGORIA, KEY_VALOR, KEY_TASA, KEY_FECHA,
    							KEY_HORA, KEY_DESCRIPCION, KEY_IDDB},
    			null, null,	null, null, KEY_IDECONOMIA);
    	
        if (resultados.moveToFirst()){
    		
			do {
				int _ideconomia = resultados.getInt(resultados.getColumnIndex(KEY_IDECONOMIA));
				String iddispositivo = resultados.getString(resultados.getColumnIndex(KEY_IDDISPOSITIVO));
			    String nombrecuenta = resultados.getString(resultados.getColumnIndex(KEY_NOMBRECUENTA));
			    String categoria = resultados.getString(resultados.getColumnIndex(KEY_CATEGORIA));
			    float valor = resultados.getFloat(resultados.getColumnIndex(KEY_VALOR));
			    float tasa = resultados.getFloat(resultados.getColumnIndex(KEY_TASA));
			    String fecha = resultados.getString(resultados.getColumnIndex(KEY_FECHA));
			    String hora = resultados.getString(resultados.getColumnIndex(KEY_HORA));
			    String descripcion = resultados.getString(resultados.getColumnIndex(KEY_DESCRIPCION));
			    int iddb = resultados.getInt(resultados.getColumnIndex(KEY_IDDB));
			    
			    economia.add(new ClaseEconomia(_ideconomia, iddispositivo, nombrecuenta, categoria, valor, tasa, fecha, hora, descripcion, iddb));
			} while (resultados.moveToNext());
		}
    	resultados.close();
	    return economia;
    }
    
    public List<ClaseSincronizar> getSincronizar() {

    	List<ClaseSincronizar> sincronizar = new ArrayList<ClaseSincronizar>();

    	Cursor resultados = db.query(DATABASE_TABLE3,
    			new String[]{KEY_IDSINCRONIZAR, KEY_IDDISPOSITIVO, KEY_NOMBREDISPOSITIVO},
    			null, null,	null, null, KEY_IDSINCRONIZAR);
    	
    	if (resultados.moveToFirst()){
    		
			do {
				int _idsincronizar = resultados.getInt(resultados.getColumnIndex(KEY_IDSINCRONIZAR));
				String iddispositivo = resultados.getString(resultados.getColumnIndex(KEY_IDDISPOSITIVO));
			    String nombredispositivo = resultados.getString(resultados.getColumnIndex(KEY_NOMBREDISPOSITIVO));
			    
			    sincronizar.add(new ClaseSincronizar (_idsincronizar, iddispositivo, nombredispositivo));
			} while (resultados.moveToNext());
		}
    	resultados.close();
	    return sincronizar;
    }
    
    /**
     * Reads the whole enviar table ordered by _idenviar, one ClaseEnviar per row.
     */
    public List<ClaseEnviar> getEnviar() {

    	List<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();

    	Cursor resultados = db.query(DATABASE_TABLE4,
    			new String[]{KEY_IDENVIAR, KEY_IDDISPOSITIVO, KEY_NOMBRECUENTA, KEY_CATEGORIA, KEY_VALOR, KEY_TASA, KEY_FECHA,
    							KEY_HORA, KEY_DESCRIPCION, KEY_IDDB, KEY_ACCIONDB},
    			null, null,	null, null, KEY_IDENVIAR);
    	
    	if (resultados.moveToFirst()){
    		
			do {
				int idenviar = resultados.getInt(resultados.getColumnIndex(KEY_IDENVIAR));
				String iddispositivo = resultados.getString(resultados.getColumnIndex(KEY_IDDISPOSITIVO));
			    String nombrecuenta = resultados.getString(resultados.getColumnIndex(KEY_NOMBRECUENTA));
			    String categoria = resultados.getString(resultados.getColumnIndex(KEY_CATEGORIA));
			    float valor = resultados.getFloat(resultados.getColumnIndex(KEY_VALOR));
			    float tasa = resultados.getFloat(resultados.getColumnIndex(KEY_TASA));
			    String fecha = resultados.getString(resultados.getColumnIndex(KEY_FECHA));
			    String hora = resultados.getString(resultados.getColumnIndex(KEY_HORA));
			    String descripcion = resultados.getString(resultados.getColumnIndex(KEY_DESCRIPCION));
			    int iddb = resultados.getInt(resultados.getColumnIndex(KEY_IDDB));
			    int acciondb = resultados.getInt(resultados.getColumnIndex(KEY_ACCIONDB));
			    
			    enviar.add(new ClaseEnviar(idenviar, iddispositivo, nombrecuenta, categoria, valor, tasa, fecha, hora, descripcion, iddb, acciondb));
			} while (resultados.moveToNext());
		}
    	resultados.close();
	    return enviar;
    }
    
    /**
     * The stored valor of one economia row, before it is multiplied by its tasa, or 0 when no row
     * has that id. The lists on screen show valor times tasa; the send queue keeps this value.
     */
    public float getValor(long _ID) {

    	// Here the id is passed as a bound argument instead of being joined into the clause, and
    	// valor is the only projected column, so index 0 below refers to it.
    	Cursor resultados = db.query(DATABASE_TABLE2, new String[]{KEY_VALOR},
    			KEY_IDECONOMIA + "=?", new String[]{Long.toString(_ID)}, null, null, null);
    	float valor = resultados.moveToFirst() ? resultados.getFloat(0) : 0;
    	resultados.close();
	    return valor;
    }
    
    /**
     * Overwrites every data column of the row, so callers must pass the current values for any
     * fields they mean to keep; returns false when no row has that key.
     */
    public boolean updateCuentas(long _ID, String iddispositivo, String nombrecuenta, String sincronizar) {

        ContentValues args = new ContentValues(); 
        args.put(KEY_IDDISPOSITIVO, iddispositivo);
        args.put(KEY_NOMBRECUENTA, nombrecuenta);
        args.put(KEY_SINCRONIZAR, sincronizar);
        
        return db.update(DATABASE_TABLE1, args, KEY_IDCUENTA + 
                			"=" + _ID, null) > 0;
	}
    
    /**
     * Rewrites all nine data columns of one economia row; for example, passing a new tasa with the
     * same valor changes only the rate that is stored.
     */
    public boolean updateEconomia(long _ID, String iddispositivo, String nombrecuenta, String categoria, float valor, float tasa,
    							  String fecha, String hora, String descripcion, int iddb) {

        ContentValues args = new ContentValues(); 
        args.put(KEY_IDDISPOSITIVO, iddispositivo);
        args.put(KEY_NOMBRECUENTA, nombrecuenta);
        args.put(KEY_CATEGORIA, categoria);
        args.put(KEY_VALOR, valor);
        args.put(KEY_TASA, tasa);
        args.put(KEY_FECHA, fecha);
        args.put(KEY_HORA, hora);
        args.put(KEY_DESCRIPCION, descripcion);
        args.put(KEY_IDDB, iddb);
        
        return db.update(DATABASE_TABLE2, args, KEY_IDECONOMIA + 
                			"=" + _ID, null) > 0;
	}
    
    public boolean updateSincronizar(long _ID, String iddispositivo, String nombredispositivo) {

        ContentValues args = new ContentValues(); 
        args.put(KEY_IDDISPOSITIVO, iddispositivo);
        args.put(KEY_NOMBREDISPOSITIVO, nombredispositivo);
        
        return db.update(DATABASE_TABLE3, args, KEY_IDSINCRONIZAR + 
                			"=" + _ID, null) > 0;
	}
    
    /**
     * Rewrites every column of one enviar row, acciondb included, selected by _idenviar.
     */
    public boolean updateEnviar(long _ID, String iddispositivo, String nombrecuenta, String categoria, float valor, float tasa,
    							String fecha, String hora, String descripcion, int iddb, int acciondb) {

        ContentValues args = new ContentValues(); 
        args.put(KEY_IDDISPOSITIVO, iddispositivo);
        args.put(KEY_NOMBRECUENTA, nombrecuenta);
        args.put(KEY_CATEGORIA, categoria);
        args.put(KEY_VALOR, valor);
        args.put(KEY_TASA, tasa);
        args.put(KEY_FECHA, fecha);
        args.put(KEY_HORA, hora);
        args.put(KEY_DESCRIPCION, descripcion);
        args.put(KEY_IDDB, iddb);
        args.put(KEY_ACCIONDB, acciondb);
        
        return db.update(DATABASE_TABLE4, args, KEY_IDENVIAR + 
                			"=" + _ID, null) > 0;
	}
}
