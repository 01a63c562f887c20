/*
 * Wraps an SQLite file read through SQLJet. The constructor opens the file for writing and sets
 * its user version to 1. Then begin starts a read-only transaction with a cursor over the origami
 * table, and getSize, getData and getPrev reuse that cursor until commit closes it. Those three
 * calls need begin first, and rows are reached by id with data and prev columns.
 */
package quarolin;

import java.io.File;

import org.tmatesoft.sqljet.core.SqlJetException;
import org.tmatesoft.sqljet.core.SqlJetTransactionMode;
import org.tmatesoft.sqljet.core.table.ISqlJetCursor;
import org.tmatesoft.sqljet.core.table.ISqlJetTable;
import org.tmatesoft.sqljet.core.table.SqlJetDb;

public class Database{
	public SqlJetDb db;
	public ISqlJetTable table;
	public ISqlJetCursor cursor;
	/**
	 * Static, so each new Database overwrites the name for every instance.
	 */
	public static String dbname="";
	public static String tablename="origami";

	public Database(String n){
		dbname = n;
		File dbFile;
		dbFile = new File(dbname);
		SqlJetDb db = null;
		try{
			db = SqlJetDb.open(dbFile, true);
			db.beginTransaction(SqlJetTransactionMode.WRITE);
			try{
				db.getOptions().setUserVersion(1);
			} finally {
				db.commit();
			}
		} catch (SqlJetException e) {
			e.printStackTrace();
		}
		// If opening fails, db is left null here.
		this.db = db;
	}

	public boolean begin(){
		try{
			db.beginTransaction(SqlJetTransactionMode.READ_ONLY);
			table = db.getTable(tablename);
			cursor = table.open();
			return true;
		}catch(SqlJetException e){
			return false;
		}
	}
		
	public long getSize(){
		try{
			// Leaves the cursor on the last row and reports that row's id column, not a count of
			// rows.
			cursor.last();
			return cursor.getInteger("id");
		}catch(SqlJetException e){
			return -1;
		}
	}

	/**
	 * index is a row id for goTo. Returns null on error or when no row has that id.
	 */
	public String getData(long index){
		try{
			 if(!cursor.goTo(index)) return null;
			 return cursor.getString("data");
		}catch (SqlJetException e){
			return null;
		}
	}

	/**
	 * Returns -1 on error or when no row has that id.
	 */
	public long getPrev(long index){
		try{
			if(!cursor.goTo(index)) return -1;
			return cursor.getInteger("prev");
		}catch (SqlJetException e){
			return -1;
		}
		
	}

	public boolean commit(){
		try{
			// Releases the cursor that begin opened.
			if(cursor != null) cursor.close();
			db.commit();
			return true;
		}catch(SqlJetException e){
			return false;
		}
	}
		
	//以下デバッグ用
	public boolean output(){
		try{
			// Uses its own transaction and cursor, apart from the ones begin opens.
			db.beginTransaction(SqlJetTransactionMode.READ_ONLY);
			ISqlJetTable table = db.getTable(tablename);
			ISqlJetCursor cur = table.open();
			while(!cur.eof()){
				System.out.println(cur.getString("data"));
				cur.next();
			}
			cur.close();
			db.commit();
		}catch(SqlJetException e){
			e.printStackTrace();
		}
		return false;
	}

	public void close(){
		try{
			db.close();
		} catch(SqlJetException e){
			e.printStackTrace();
		}
	}

}
