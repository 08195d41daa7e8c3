/*
 * Opens the local SQLite database "GestionGastos" at schema version 1 and, on first creation,
 * builds four tables: accounts, economy entries, synchronized devices, and "enviar", which repeats
 * the economy columns plus an integer "acciondb". An upgrade drops all four tables and rebuilds
 * them empty.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DBHelper extends SQLiteOpenHelper {

	// Constructor
	DBHelper(Context context) {
		// Raising this version number makes SQLiteOpenHelper call onUpgrade, which deletes every
		// stored row.
		super(context, "GestionGastos", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE statement has its own try block, so one failing table does not stop the
		// rest. The exception is only printed, so onCreate returns normally even if a table is
		// missing.
		try {
			db.execSQL("create table cuenta (_idcuenta"
					+ " integer primary key autoincrement, iddispositivo"
					+ " text not null, nombrecuenta text not null, sincronizar"
					+ " text not null);");
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("create table economia (_ideconomia"
					+ " integer primary key autoincrement, iddispositivo"
					+ " text not null, nombrecuenta text not null, categoria"
					+ " text not null, valor float not null, tasa"
					+ " float not null, fecha text not null, hora"
					+ " text not null, descripcion text not null, iddb"
					+ " integer not null);");
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("create table sincronizar (_idsincronizar"
					+ " integer primary key autoincrement, iddispositivo"
					+ " text not null, nombredispositivo text not null);");
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			// Same columns as economia, plus acciondb.
			db.execSQL("create table enviar (_idenviar"
					+ " integer primary key autoincrement, iddispositivo"
					+ " text not null, nombrecuenta text not null, categoria"
					+ " text not null, valor float not null, tasa"
					+ " float not null, fecha text not null, hora"
					+ " text not null, descripcion text not null, iddb"
					+ " integer not null, acciondb integer not null);");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// After the four tables are dropped, onCreate runs again, and each create statement is still
		// guarded by its own catch.
		Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS cuenta");
		db.execSQL("DROP TABLE IF EXISTS economia");
		db.execSQL("DROP TABLE IF EXISTS sincronizar");
		db.execSQL("DROP TABLE IF EXISTS enviar");
		onCreate(db);
	}
}
