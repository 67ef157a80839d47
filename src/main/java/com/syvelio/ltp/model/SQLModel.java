/*
 * Keeps the client's local play state in an SQLite database on the device: adventure and instance
 * lists, the current instance, the current roll, the player name, the last location, per-instance
 * feed entries, memories and downloaded packages. Most of these are stored as Jackson JSON text.
 * Every public method that touches the database is synchronized and wraps its work in openDB and
 * closeDB, and the underscore helpers only run inside that pair because they use the passiveDB
 * handle and the mapper that openDB sets. Reads go through weak-reference caches that the garbage
 * collector may clear at any time, in which case the next call reloads from the database. Writes
 * either refresh or drop the matching cache, and a set of flags tracks whether the current
 * instance's state changed and whether that change has been acknowledged.
 */
package com.syvelio.ltp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Location;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.AdventureInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.FeedEntry;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.AdventurePackage;
import com.syvelio.ltpapi.model.responses.AdviCustomer;
import com.syvelio.ltpapi.model.responses.FeedEntryList;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SQLModel {
    private static final String TAG = "SQLModel";
    // Campos da base de datos !!!!!
    private static final String TB_ADVS = "tb_adventures";
    public static final String TB_ADVS_KEY_ID = "adv_id";
    public static final String TB_ADVS_KEY_JSON = "adv_json";
    public static final String TB_ADVS_KEY_TIMESTAMP = "adv_timestamp";

    private static final String TB_INSTANCES = "tb_advinstances";
    public static final String TB_INSTANCES_KEY_ADV_ID = "adv_id";
    public static final String TB_INSTANCES_KEY_ADVENTURE_NAME = "adv_name";
    public static final String TB_INSTANCES_KEY_INSTANCE_ID = "instance_id";
    public static final String TB_INSTANCES_KEY_PLAYER_NAME = "player_name";
    public static final String TB_INSTANCES_KEY_ROLE_NAME = "role_name";
    public static final String TB_INSTANCES_KEY_USERINPUT = "userinput";
    public static final String TB_INSTANCES_KEY_CLIENTINFO = "clientinfo";
    public static final String TB_INSTANCES_KEY_CUSTOMER_NAME = "customer_name";
    public static final String TB_INSTANCES_KEY_CUSTOM_CSS = "custom_css";
    public static final String TB_INSTANCES_KEY_TIMESTAMP = "timestamp";

    private static final String TB_CURRENT_INSTANCE = "tb_currentinstance";
    public static final String TB_CURRENT_KEY_ENTRY_ORDER = "entry_order";
    public static final String TB_CURRENT_KEY_INSTANCE_ID = "instance_id";

    /**
     * TB_CURRENT_ROLL names a table even though it sits among the public column keys; it holds at
     * most one row because setCurrentRoll deletes everything before inserting.
     */
    public static final String TB_CURRENT_ROLL = "current_roll";
    public static final String TB_CURRENT_ROLL_JSON = "current_roll_json";
    public static final String TB_CURRENT_ROLL_TIMESTAMP = "current_roll_timestamp";

    private static final String TB_PLAYER = "tb_player";
    public static final String TB_PLAYER_KEY_NAME = "player_name";
    public static final String TB_PLAYER_KEY_SINCE = "player_since";

    private static final String TB_LOCATION = "tb_location";
    private static final String TB_LOCATION_KEY_LAT = "location_LAT";
    private static final String TB_LOCATION_KEY_LNG = "location_LNG";
    private static final String TB_LOCATION_KEY_TIMESTAMP = "location_timestamp";

    private static final String TB_FEED = "tb_feed";
    private static final String TB_FEED_KEY_DATA = "feed_data";
    private static final String TB_FEED_KEY_INSTANCE_ID = "feed_instance_id";
    private static final String TB_FEED_KEY_TIMESTAMP_FIRST_DATA = "feed_first_data";
    private static final String TB_FEED_KEY_TIMESTAMP_LAST_DATA = "feed_last_data";

    private static final String TB_MEMORIES = "tb_memories";
    private static final String TB_MEMORIES_KEY_ID = "memory_id";
    private static final String TB_MEMORIES_KEY_TIMESTAMP = "memory_timestamp";
    private static final String TB_MEMORIES_KEY_MEMORY = "memory_data";

    private static final String TB_DOWNLOADS = "tb_downloads";
    private static final String TB_DOWNLOADS_KEY_ID = "download_id";
    private static final String TB_DOWNLOADS_KEY_TIMESTAMP = "download_timestamp";
    private static final String TB_DOWNLOADS_KEY_PACKAGE = "download_package";

    
// FIN CAMPOS DA BASE DE DATOS
    
    private ObjectMapper mapper;
    private static final String DATABASE_NAME = "com.syvelio.ltp.db";
    
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * only rebuilds the feed table.
     */
    private static final int DATABASE_VERSION = 28;

    /**
     * Created once per SQLModel; each openDB asks it for a writable handle and each closeDB closes
     * that handle again, so no connection is kept open between public calls.
     */
    private final ContentDatabaseHelper mHelper;
    /**
     * Set by openDB and closed by closeDB, so it is only usable between those two calls; it is
     * left null when opening throws SQLiteException.
     */
    private SQLiteDatabase passiveDB;
    /**
     * True from openDB until closeDB; openDB polls it every millisecond before opening, so every
     * openDB needs a matching closeDB or the next openDB keeps polling.
     */
    private boolean working;
        
    /**
     * Weak references let the collector drop these cached reads; a null from get() only means the
     * value must be read again, not that the table is empty.
     */
    private WeakReference<List<AdventureInfo>> adventuresSet = new WeakReference<List<AdventureInfo>>(null);
    private WeakReference<List<AdvInstanceInfo>> advInstanceSet = new WeakReference<List<AdvInstanceInfo>>(null);
    private WeakReference<ObjectMap> currentRoll = new WeakReference<ObjectMap>(null);
    private WeakReference<String> player = new WeakReference<String>(null);
    private WeakReference<Location> location = new WeakReference<Location>(null);
    private WeakReference<List<FeedEntry>> feedEntries = new WeakReference<List<FeedEntry>>(null);
    /**
     * firstEntry and lastEntry each hold one date without the instance id it was read for, so they
     * answer for whichever instance filled them until updateFeedData or deleteFeed clears them.
     */
    private WeakReference<Long> firstEntry = new WeakReference<Long>(null);
    private WeakReference<Long> lastEntry = new WeakReference<Long>(null);

    /**
     * A strong reference, unlike the caches above: it stays until setCurrentInstance, eraseDB or
     * erasePlayData set it to null, and updateAdvInstanceInfo and _updateAdvInstanceInfoTimeStamp
     * edit it in place.
     */
    private AdvInstanceInfo currentInstance = null;

    /**
     * hasChangedState is raised by instance writes and cleared by okWithTheChanges; changesRead
     * records that okWithTheChanges ran since the last detected change, which lets
     * updateAdvInstanceInfo recompute the flag instead of keeping it.
     */
    private boolean hasChangedState = false, changesRead = false;

    /**
     * Only stored and returned here; setChangesNotified is its sole writer in this class.
     */
    private boolean changesNotified = false;
    /**
     * Static, so it is shared by every SQLModel object; its getter, increment and reset are not
     * synchronized.
     */
    private static int sequenceTaskStep = 0;

    public SQLModel(Context ctx){
        mHelper = new ContentDatabaseHelper(ctx,DATABASE_NAME, null, DATABASE_VERSION);
        // Non obstante esta a True paso a False para recomezar a lectura non lida
        changesRead = false;
        // Because the counter is static, building another SQLModel also restarts the step count
        // seen through any earlier object.
        sequenceTaskStep = 0;
    }


    /**
     * Chooses how to test for a stored download by platform level: on Honeycomb and later it
     * counts matching rows, otherwise it loads and parses the stored package and checks it for
     * null. Both report true when at least one row has this download_id, and both need an open
     * database.
     */
    private boolean _checkDownloaded(String id) throws IOException {
        if (PlatformSupport.SUPPORTS_HONEYCOMB){//Se temos Android 3.0 ou superior
            return _checkDownloaded11(id);
        }
        else{//Compatibilidade para Android 2.3
            return _checkDownloaded9(id);
        }
    }


    private boolean _checkDownloaded11(String id) {
        // The id is passed as a bound argument, so it never becomes part of the SQL text.
        long foundSize = DatabaseUtils.queryNumEntries(passiveDB,TB_DOWNLOADS,TB_DOWNLOADS_KEY_ID+"=?",new String[]{id});
        return (foundSize>0);
    }


    /**
     * Parses the whole package JSON just to test existence, so a malformed stored row makes this
     * path throw IOException where the counting path would not.
     */
    private boolean _checkDownloaded9(String id) throws IOException {
        return _findDownloadById(id)!=null;
    }


    /**
     * Accepts null and already closed cursors, so every reader can call it unconditionally after
     * its loop.
     */
    private void _closeCursor(Cursor c){
        if (c!=null && !c.isClosed()){
            c.close();
        }
    }


    private void _deleteDownload(String packageId) {
        // Removes every row carrying this id, since the table has no unique key.
        passiveDB.delete(TB_DOWNLOADS,TB_DOWNLOADS_KEY_ID+"=?",new String[]{packageId});  
    }

  
    private void _deleteMemory(String id) {
        passiveDB.delete(TB_MEMORIES,TB_MEMORIES_KEY_ID+"=?",new String[]{id}); 
    }

    
    /**
     * Returns null when no row matches; if several rows share the id the loop keeps parsing and
     * returns the last one read. Uses mapper, so openDB must already have run.
     */
    private AdventurePackage _findDownloadById(String packageId) throws IOException {  
        AdventurePackage ap = null;
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TB_DOWNLOADS);
        String[] columns = new String[]{TB_DOWNLOADS_KEY_PACKAGE,TB_DOWNLOADS_KEY_TIMESTAMP};            		
        String where = TB_DOWNLOADS_KEY_ID+"=?";
        Cursor dbCursor = sqlBuilder.query(passiveDB,columns,where,new String[]{packageId},null,null,null); 
        while (dbCursor!=null && dbCursor.moveToNext()){
            String json = dbCursor.getString(0);
            ap = mapper.readValue(json, AdventurePackage.class);
        }  
        _closeCursor(dbCursor);
        return ap;
    }

    
    /**
     * _insertFeedData keeps a single row per instance holding the whole list as one JSON array, so
     * this normally parses one row; it returns an empty list when the instance has no feed row and
     * the last parsed list if more rows exist.
     */
    private List<FeedEntry> _findFeedEntries(String instanceId) throws IOException {  
        List<FeedEntry> entries = new ArrayList<FeedEntry>();
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TB_FEED);
        String[] columns = new String[]{TB_FEED_KEY_DATA};            		
        String where = TB_FEED_KEY_INSTANCE_ID+"=?";
        Cursor dbCursor = sqlBuilder.query(passiveDB,columns,where,new String[]{instanceId},null,null,null); 
        while (dbCursor!=null && dbCursor.moveToNext()){
            String json = dbCursor.getString(0);
            entries = mapper.readValue(json, FeedEntryList.class);
        }  
        _closeCursor(dbCursor);
        return entries;
    }
    
    /**
     * dateColumn is placed in the projection as a column name, so it must be one of the two feed
     * timestamp columns. Returns 0 when the instance has no feed row.
     */
    private long _findFirstOrLastFeedEntry(String instanceId, String dateColumn){//dateColumn em (TB_FEED_KEY_TIMESTAMP_FIRST_DATA, TB_FEED_KEY_TIMESTAMP_LAST_DATA);
    	// Stays 0 when no row matches; when several rows match, the last one read wins.
    	long date = 0;        
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TB_FEED);
        String[] columns = new String[]{dateColumn};
        String where = TB_FEED_KEY_INSTANCE_ID+"=?";
        Cursor dbCursor = sqlBuilder.query(passiveDB,columns,where,new String[]{instanceId},null,null,null); 
        while (dbCursor!=null && dbCursor.moveToNext()){
        	date = dbCursor.getLong(0);
        }
        _closeCursor(dbCursor);
        return date;
    }    

    
    /**
     * Takes only the first match; insertAdvInstanceInfo deletes before inserting to keep one row
     * per id, but updateAdvInstancesSet inserts its list as given.
     */
    private AdvInstanceInfo _findInstanceById(String instanceId) throws IOException {  
        List<AdvInstanceInfo> list = _getAdvInstanceSet(TB_INSTANCES_KEY_INSTANCE_ID+"=?", new String[]{instanceId});
        if (list!=null && !list.isEmpty()){
            return list.get(0);//instanceId é unico
        }
        else{
            return null;
        }
    }

    /**
     * Builds one AdvInstanceInfo per row. The projection order fixes the indexes 0 to 9 read
     * below, so a new column has to be added to the projection, the reads, the setters and
     * _getContentValuesFor together. Null where and args read every row, and without ORDER BY the
     * row order is not fixed.
     */
    private List<AdvInstanceInfo> _getAdvInstanceSet(String where, String[] args) throws IOException {  
        List<AdvInstanceInfo> instances = new ArrayList<AdvInstanceInfo>();                		
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TB_INSTANCES);
        String[] columns = new String[]{TB_INSTANCES_KEY_ADV_ID,
        		TB_INSTANCES_KEY_INSTANCE_ID,
        		TB_INSTANCES_KEY_PLAYER_NAME,
        		TB_INSTANCES_KEY_ROLE_NAME,
        		TB_INSTANCES_KEY_USERINPUT,
        		TB_INSTANCES_KEY_CLIENTINFO,
        		TB_INSTANCES_KEY_ADVENTURE_NAME,
        		TB_INSTANCES_KEY_CUSTOMER_NAME,
        		TB_INSTANCES_KEY_CUSTOM_CSS,
        		TB_INSTANCES_KEY_TIMESTAMP};
        Cursor dbCursor = sqlBuilder.query(passiveDB,columns,where,args,null,null,null); 
        while (dbCursor!=null && dbCursor.moveToNext()){
            String advId = dbCursor.getString(0);
            String instanceId = dbCursor.getString(1);
            String playerName = dbCursor.getString(2);
            String roleName = dbCursor.getString(3);
            String jsonUserInput = dbCursor.getString(4);
            String jsonClientInfo = dbCursor.getString(5);
            String adventureName = dbCursor.getString(6);
            String customerName = dbCursor.getString(7);
            String customCss = dbCursor.getString(8);
            long timestamp = dbCursor.getLong(9);
            
            // userinput and clientinfo hold JSON written by _getContentValuesFor; a row that fails
            // to parse makes the whole call throw IOException and no partial list is returned.
            ObjectMap userInput = mapper.readValue(jsonUserInput, ObjectMap.class);
            ClientInfo clientInfo = mapper.readValue(jsonClientInfo, ClientInfo.class);
            
            AdvInstanceInfo instance = new AdvInstanceInfo();
            instance.setAdvId(advId);
            instance.setInstanceId(instanceId);
            instance.setPlayerName(playerName);
            instance.setRoleName(roleName);
            instance.setLastUserinput(userInput);
            instance.setTimestamp(timestamp);
            instance.setLastClientInfo(clientInfo);
            instance.setAdventureName(adventureName);
            instance.setCustomCss(customCss);
            instance.setCustomerName(customerName);
            
            instances.add(instance);
        }            
        _closeCursor(dbCursor);
        return instances;
    }

    /**
     * Maps an instance to its row for every insert path. The timestamp column always gets the
     * current time rather than the instance's own timestamp, so the stored value reflects when the
     * row was written while the object keeps its older value.
     */
    private ContentValues _getContentValuesFor(AdvInstanceInfo advInstanceInfo) throws IOException {  
        ContentValues args = new ContentValues();
        String jsonUserInput = mapper.writeValueAsString(advInstanceInfo.getLastUserinput());
        String jsonClientInfo = mapper.writeValueAsString(advInstanceInfo.getLastClientInfo());
        args.put(TB_INSTANCES_KEY_ADV_ID, advInstanceInfo.getAdvId());
        args.put(TB_INSTANCES_KEY_INSTANCE_ID, advInstanceInfo.getInstanceId());//InstanceId é un identificador único e non convén repetilo
        args.put(TB_INSTANCES_KEY_USERINPUT, jsonUserInput);
        args.put(TB_INSTANCES_KEY_PLAYER_NAME, advInstanceInfo.getPlayerName());
        args.put(TB_INSTANCES_KEY_ROLE_NAME, advInstanceInfo.getRoleName());
        args.put(TB_INSTANCES_KEY_CLIENTINFO, jsonClientInfo);
        args.put(TB_INSTANCES_KEY_ADVENTURE_NAME, advInstanceInfo.getAdventureName());
        args.put(TB_INSTANCES_KEY_CUSTOMER_NAME, advInstanceInfo.getCustomerName());
        args.put(TB_INSTANCES_KEY_CUSTOM_CSS, advInstanceInfo.getCustomCss());
        args.put(TB_INSTANCES_KEY_TIMESTAMP, System.currentTimeMillis());
        return args;
    }  
    
    /**
     * Shared by _insertDownload and _updateDownload, so an update rewrites the id, the full
     * package JSON and the caller's timestamp together.
     */
    private ContentValues _getContentValuesFor(AdventurePackage ap, long timestamp) throws IOException {  
        ContentValues args = new ContentValues();
        String jsonPackage = mapper.writeValueAsString(ap);
        args.put(TB_DOWNLOADS_KEY_ID, ap.getAdviId());
        args.put(TB_DOWNLOADS_KEY_PACKAGE, jsonPackage);
        args.put(TB_DOWNLOADS_KEY_TIMESTAMP, timestamp);
        return args;
    }  

    /**
     * The whole AdviCustomer goes into one JSON column; the id and timestamp are copied into their
     * own columns so deleteMemory can match by id and _getMemories can sort by time.
     */
    private ContentValues _getContentValuesFor(AdviCustomer ac, long timestamp) throws IOException{
        ContentValues args = new ContentValues();
        String jsonMemory = mapper.writeValueAsString(ac);
        args.put(TB_MEMORIES_KEY_ID, ac.getId());
        args.put(TB_MEMORIES_KEY_MEMORY, jsonMemory);
        args.put(TB_MEMORIES_KEY_TIMESTAMP, timestamp);
        return args;
    }

    /**
     * Newest first by memory_timestamp; an empty table gives an empty list.
     */
    private List<AdviCustomer> _getMemories() throws IOException{
        List<AdviCustomer> list = new ArrayList<AdviCustomer>();
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TB_MEMORIES);
        String[] columns = new String[]{TB_MEMORIES_KEY_MEMORY};
        String order = TB_MEMORIES_KEY_TIMESTAMP+" DESC";
        Cursor dbCursor = sqlBuilder.query(passiveDB,columns,null,null,null,null,order);
        while (dbCursor!=null && dbCursor.moveToNext()){
            String json = dbCursor.getString(0);
            AdviCustomer ac = mapper.readValue(json, AdviCustomer.class);
            list.add(ac);
        }
        _closeCursor(dbCursor);
        return list;
    } 

    /**
     * Only the fields map is serialized; advId and the write time go in their own columns, and
     * getAdventuresSet rebuilds AdventureInfo from exactly these three values.
     */
    private void _insertAdvInfo(AdventureInfo adventureInfo) throws IOException {  
        ContentValues args = new ContentValues();
        String json = mapper.writeValueAsString(adventureInfo.getFields());
        args.put(TB_ADVS_KEY_ID, adventureInfo.getAdvId());
        args.put(TB_ADVS_KEY_JSON, json);  
        args.put(TB_ADVS_KEY_TIMESTAMP, System.currentTimeMillis());
        // A plain insert adds a row even if the id already exists; updateAdvSet empties the table
        // first to avoid that.
        passiveDB.insert(TB_ADVS, null, args);
    }

    private void _insertAdvInstanceInfo(AdvInstanceInfo advInstanceInfo) throws IOException {  
        ContentValues args = _getContentValuesFor(advInstanceInfo);
        passiveDB.insert(TB_INSTANCES, null, args);
    }

    private void _insertDownload(AdventurePackage ap, long timestamp) throws IOException {  
        ContentValues args = _getContentValuesFor(ap, timestamp);
        passiveDB.insert(TB_DOWNLOADS, null, args);
    }
    
    
    /**
     * Merges new entries with those stored for the instance, removes duplicates, sorts newest
     * first and stores the list plus its newest and oldest times in one row. Null or empty input
     * writes nothing. addAll appends the stored entries to the caller's own list.
     */
    private void _insertFeedData(String instanceId, List<FeedEntry> entries) throws IOException {//@throws JsonParseException, JsonMappingException, IOException  
    	if (entries!=null && !entries.isEmpty()){        
	        List<FeedEntry> prevEntries = _findFeedEntries(instanceId);
	        if (prevEntries!=null && !prevEntries.isEmpty())
	            entries.addAll(prevEntries);
	        // Duplicate removal relies on FeedEntry's equals and hashCode; the HashSet also loses
	        // the order, which is why the list is sorted again before writing.
	        HashSet<FeedEntry> set = new HashSet<FeedEntry>(entries); 
	        entries = new ArrayList<FeedEntry>(set); 
	        _sortFeedData(entries);
	        String json = mapper.writeValueAsString(entries);
	        // After the descending sort index 0 holds the largest when, so the first-data column
	        // stores the newest time and the last-data column the oldest. Example: whens 100, 300
	        // and 200 sort to 300, 200, 100, giving first 300 and last 100.
	        long first = entries.get(0).getWhen();
	        long last = entries.get(entries.size()-1).getWhen();
	        ContentValues args = new ContentValues();
	        args.put(TB_FEED_KEY_INSTANCE_ID, instanceId);
	        args.put(TB_FEED_KEY_DATA, json);
	        args.put(TB_FEED_KEY_TIMESTAMP_FIRST_DATA, first);
	        args.put(TB_FEED_KEY_TIMESTAMP_LAST_DATA, last);
	        // Update then insert keeps one row per instance id; 0 updated rows means the instance
	        // had no feed row yet.
	        int updatedRows = passiveDB.update(TB_FEED, args, TB_FEED_KEY_INSTANCE_ID+"=?",new String[]{instanceId} );
	        if (updatedRows==0){//Insert when no entries. For example in a first synchronization.            
	        	passiveDB.insert(TB_FEED, null, args);
	        }
    	}
    } 
    
    
    private void _insertMemory(AdviCustomer ac, long timestamp) throws IOException {  
        ContentValues args = _getContentValuesFor(ac, timestamp);
        passiveDB.insert(TB_MEMORIES, null, args);
    } 

    /**
     * Sorts in place by when, descending: for lhs 100 and rhs 300 the difference 200 is positive,
     * compare returns 1 and lhs goes after rhs. Mapping the long difference to -1, 0 or 1 avoids
     * cutting it down to the int result.
     */
    private void _sortFeedData(List<FeedEntry> entries) {
        Collections.sort(entries, new Comparator<FeedEntry>() {
            @Override
            public int compare(FeedEntry lhs, FeedEntry rhs) {
                long difference = rhs.getWhen()-lhs.getWhen();
                return difference>0?1:(difference<0?-1:0);
            }
        });
    }
    

    /**
     * Changes only the timestamp column. The cached currentInstance gets the same timestamp
     * whatever instanceId is passed, and advInstanceSet is left alone, so a cached list can still
     * show the older time.
     */
    private void _updateAdvInstanceInfoTimeStamp(long timestamp, String instanceId) {  
        ContentValues args = new ContentValues();
        args.put(TB_INSTANCES_KEY_TIMESTAMP, timestamp);
        int updatedRows = passiveDB.update(TB_INSTANCES, args, TB_INSTANCES_KEY_INSTANCE_ID+"=?", new String[]{instanceId});
        if (updatedRows==0){
        	//Instances only upgrades never inserts            
        	Log.w("LTP", "Adventure Instance not found in DB. This is normal in exit/join adventure events.");
        }
        if (currentInstance!=null){
            currentInstance.setTimestamp(timestamp);
        }
    }

    private void _updateDownload(AdventurePackage ap, long timestamp) throws IOException {  
        ContentValues args = _getContentValuesFor(ap, timestamp);
        passiveDB.update(TB_DOWNLOADS, args, TB_DOWNLOADS_KEY_ID+"=?",new String[]{ap.getAdviId()});
    }
    
    
    
    /**
     * Resets working even when no handle was open, so a failed open still lets the next openDB
     * proceed.
     */
    private void closeDB() {
        if (passiveDB!=null && passiveDB.isOpen()){
            passiveDB.close();
        }
        working = false;
    }

    /**
     * Waits until no open is active, claims the flag and opens. A fresh ObjectMapper from
     * ObjectMap is built on each open, and the underscore helpers read it, so they must not run
     * before openDB.
     */
    private void openDB() {
        while (working){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        working = true;
        try{
            // getWritableDatabase may run the helper's onCreate or onUpgrade before it returns.
            passiveDB = mHelper.getWritableDatabase();
            mapper = ObjectMap.createObjectMapper();
        }catch (SQLiteException ex){
            passiveDB = null;
            Log.e("SQLModel", "Database Opening exception");
            ex.printStackTrace();
        }
    }

   
    
    /**
     * The finally block closes the handle even when the slower existence check throws while
     * parsing.
     */
    public synchronized boolean checkDownloaded(String packageId) throws IOException {  
        openDB();
        try {
            return _checkDownloaded(packageId);
        } finally {
            closeDB();
        }
    }
    
    public synchronized void deleteDownload(String packageId) {  
        openDB();
        _deleteDownload(packageId);
        closeDB();
    }
    
    /**
     * Also drops the feed caches, so the find methods go back to the now empty table.
     */
    public synchronized void deleteFeed(){
        openDB();
        passiveDB.delete(TB_FEED,null,null);
        closeDB();
        feedEntries = new WeakReference<List<FeedEntry>>(null);
        firstEntry = new WeakReference<Long>(null);
        lastEntry = new WeakReference<Long>(null);
    }
    
    public synchronized void deleteMemory(String id){
        openDB();
        _deleteMemory(id);
        closeDB();
    }
    
    /**
     * Empties every table and every cache and drops the current instance; the static sequence step
     * and the change flags keep their values.
     */
    public synchronized void eraseDB(){
        openDB();
        mHelper.eraseAll(passiveDB);
        closeDB();
        currentInstance = null;
        adventuresSet = new WeakReference<List<AdventureInfo>>(null);
        advInstanceSet = new WeakReference<List<AdvInstanceInfo>>(null);
        currentRoll = new WeakReference<ObjectMap>(null);
        player = new WeakReference<String>(null);
        location = new WeakReference<Location>(null);
        feedEntries = new WeakReference<List<FeedEntry>>(null);
        firstEntry = new WeakReference<Long>(null);
        lastEntry = new WeakReference<Long>(null);
    }
    
    /**
     * Clears only the adventure, instance, current-instance and roll tables, so player, location,
     * feed, memories and downloads rows remain. The firstEntry, lastEntry, player and location
     * caches are kept too.
     */
    public synchronized void erasePlayData(){
        openDB();
        mHelper.erasePlay(passiveDB);
        closeDB();
        currentInstance = null;
        adventuresSet = new WeakReference<List<AdventureInfo>>(null);
        advInstanceSet = new WeakReference<List<AdvInstanceInfo>>(null);
        currentRoll = new WeakReference<ObjectMap>(null);
        feedEntries = new WeakReference<List<FeedEntry>>(null);
    }
    
    public synchronized AdventurePackage findDownloadById(String packageId) throws IOException {  
        openDB();
        try {
            return _findDownloadById(packageId);
        } finally {
            closeDB();
        }
    }
    
    /**
     * Serves the cached list whenever it is present, even for a different instanceId; otherwise
     * reads and sorts newest first. The returned list is the cached object itself, so changes made
     * by a caller show up in later calls.
     */
    public synchronized List<FeedEntry> findFeedEntries(String instanceId) throws IOException {//@throws JsonParseException, JsonMappingException, IOException  
    	List<FeedEntry> feed;
        if (feedEntries.get()!=null){
            feed = feedEntries.get();
        }
        else{
            openDB();
            try {
                feed = _findFeedEntries(instanceId);
                _sortFeedData(feed);
            } finally {
                closeDB();
            }
            feedEntries = new WeakReference<List<FeedEntry>>(feed);
        }
        return feed;
    }    

    /**
     * A 0 for an instance without a feed row is cached as well, so it is not read again until the
     * cache is cleared or collected.
     */
    public synchronized long findFirstFeedEntryDate(String instanceId){
    	long date;
        if (firstEntry.get()!=null){
            date = firstEntry.get();
        }
        else{
            openDB();
            date = _findFirstOrLastFeedEntry(instanceId,TB_FEED_KEY_TIMESTAMP_FIRST_DATA);
            closeDB();
            firstEntry = new WeakReference<Long>(date);
        }
        return date;
    }    
    
    public synchronized long findLastFeedEntryDate(String instanceId){
    	long date;
        if (lastEntry.get()!=null){
            date = lastEntry.get();
        }
        else{
            openDB();
            date = _findFirstOrLastFeedEntry(instanceId,TB_FEED_KEY_TIMESTAMP_LAST_DATA);
            closeDB();
            lastEntry = new WeakReference<Long>(date);
        }
        return date;
    }    

    /**
     * A null where clause reads every row; the list returned is the same object held in the cache.
     */
    public synchronized List<AdvInstanceInfo> getAdvInstanceSet() throws IOException {  
        List<AdvInstanceInfo> list;
        if (advInstanceSet.get()!=null){
            list = advInstanceSet.get();
        }
        else{
            openDB();
            try {
                list = _getAdvInstanceSet(null,null);
            } finally {
                closeDB();
            }
            advInstanceSet = new WeakReference<List<AdvInstanceInfo>>(list);
        }
        return list; 
    }

    /**
     * Rebuilds each AdventureInfo from its id, the JSON fields map and the stored write time; an
     * empty table gives an empty list that is cached like any other.
     */
    public synchronized List<AdventureInfo> getAdventuresSet() throws IOException {
        List<AdventureInfo> list;
        if (adventuresSet.get()!=null){
            list = adventuresSet.get();
        }
        else{
            openDB();
            try {
                list = new ArrayList<AdventureInfo>();
                //LE AVENTURA POR AVENTURA
                SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
                sqlBuilder.setTables(TB_ADVS);
                String[] columns = new String[]{TB_ADVS_KEY_ID,TB_ADVS_KEY_JSON,TB_ADVS_KEY_TIMESTAMP};
                Cursor dbCursor = sqlBuilder.query(passiveDB,columns,null,null,null,null,null);
                while (dbCursor!=null && dbCursor.moveToNext()){
                    String advId = dbCursor.getString(0);
                    String json = dbCursor.getString(1);
                    long timestamp = dbCursor.getLong(2);
                    ObjectMap fields = mapper.readValue(json, ObjectMap.class);
                 
                    AdventureInfo advInfo = new AdventureInfo();
                    advInfo.setAdvId(advId);
                    advInfo.setFields(fields);
                    advInfo.setTimestamp(timestamp);
                
                    list.add(advInfo);
                }            
                _closeCursor(dbCursor);
        
            
            } finally {
                closeDB();
            }
            adventuresSet = new WeakReference<List<AdventureInfo>>(list);
        }
        return list; 
    }

    /**
     * Reads the id from the single current-instance row and resolves it through the instances
     * table; the result is null when either row is missing. A null result is stored in
     * currentInstance, so the next call queries again.
     */
    public synchronized AdvInstanceInfo getCurrentInstance() throws IOException {

        AdvInstanceInfo currentInstance_;
        if (currentInstance!=null)
            currentInstance_ = currentInstance;     
        else{

            openDB();
            try {
                SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
                sqlBuilder.setTables(TB_CURRENT_INSTANCE);
                String[] columns = new String[]{TB_CURRENT_KEY_INSTANCE_ID};
                Cursor dbCursor = sqlBuilder.query(passiveDB,columns,null,null,null,null,null);
                // Only the first row is read; setCurrentInstance keeps the table at one row with
                // entry_order 0.
                if (dbCursor!=null && dbCursor.getCount()>0){
                    dbCursor.moveToFirst();
                    String instanceId = dbCursor.getString(0);
                    currentInstance_ = _findInstanceById(instanceId);
                }
                else
                    currentInstance_ = null;
                _closeCursor(dbCursor);
            } finally {
                closeDB();
            }
            currentInstance = currentInstance_;
        }
        return currentInstance_;
    }
    
    /**
     * Never returns null: a missing row yields a new empty ObjectMap, which is cached but not
     * written to the table until setCurrentRoll runs.
     */
    public synchronized ObjectMap getCurrentRoll() throws IOException {  
        ObjectMap currentRoll_;
        if (currentRoll.get()!=null){
            currentRoll_ = currentRoll.get();
        }
        else{
            openDB();
            try {
                SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
                sqlBuilder.setTables(TB_CURRENT_ROLL);
                String[] columns = new String[]{TB_CURRENT_ROLL_JSON};
                Cursor dbCursor = sqlBuilder.query(passiveDB,columns,null,null,null,null,null);
                if (dbCursor!=null && dbCursor.getCount()>0){
                    dbCursor.moveToFirst();
                    String jsonObjectMap = dbCursor.getString(0);
                    currentRoll_ = mapper.readValue(jsonObjectMap, ObjectMap.class);
                }
                else
                    currentRoll_ = null;
                _closeCursor(dbCursor);
            } finally {
                closeDB();
            }
            if (currentRoll_==null)
                currentRoll_ = new ObjectMap();
            currentRoll = new WeakReference<ObjectMap>(currentRoll_);
        }
        return currentRoll_; 
    }
    
	/**
	 * Builds a Location from the stored latitude and longitude only, with "SQLModel" as its
	 * provider; the stored timestamp is not read back. No row gives null, which leaves the cache
	 * empty so the next call reads again.
	 */
	public synchronized Location getLocation(){
		Location readLocation;
	    if (location.get()!=null){
	    	readLocation = location.get();
	    }
	    else{
	        openDB();
	        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
	        sqlBuilder.setTables(TB_LOCATION);
	        String[] columns = new String[]{TB_LOCATION_KEY_LAT,
	        								TB_LOCATION_KEY_LNG};
	        Cursor dbCursor = sqlBuilder.query(passiveDB,columns,null,null,null,null,null);
	        if (dbCursor!=null && dbCursor.getCount()>0){
	            dbCursor.moveToFirst();
	            double lat = dbCursor.getDouble(0);
	            double lng = dbCursor.getDouble(1);
	            readLocation = new Location("SQLModel");
	            readLocation.setLatitude(lat);
	            readLocation.setLongitude(lng);
	        }
	        else
	        	readLocation = null;
	        _closeCursor(dbCursor);
	        closeDB();
	        location = new WeakReference<Location>(readLocation);
	    }
	    return readLocation; 
	}
    
    public synchronized List<AdviCustomer> getMemories() throws IOException{
        openDB();               
        try {
            return _getMemories();
        } finally {
            closeDB();
        }
    }

    /**
     * A missing name throws IOException after the cursor and database are closed, so callers must
     * handle the absence; a found name is cached.
     */
    public synchronized String getPlayer() throws IOException {  
        String player_;
        if (player.get()!=null){
            player_ = player.get();
        }
        else{
            openDB();
            SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
            sqlBuilder.setTables(TB_PLAYER);
            String[] columns = new String[]{TB_PLAYER_KEY_NAME};
            Cursor dbCursor = sqlBuilder.query(passiveDB,columns,null,null,null,null,null);
            if (dbCursor!=null && dbCursor.getCount()>0){
                dbCursor.moveToFirst();
                player_ = dbCursor.getString(0);
            }
            else
                player_ = null;
            _closeCursor(dbCursor);
            closeDB();
            if (player_==null){                 
                throw new IOException("Non atopei o nome de xogador");
            }
            player = new WeakReference<String>(player_); 
        }
        return player_; 
    }
    
    public int getSequenceTaskStep() {
        return sequenceTaskStep;
    }
    
    public synchronized boolean hasChangedState(){
        return hasChangedState;
    }

    public synchronized boolean hasChangesNotified(){
        return changesNotified;
    }
    
    /**
     * Pre-increment returns the new value: starting from 0 the first call returns 1.
     */
    public int incrementSequenceTaskStep(){
        return ++sequenceTaskStep;
    }

    /**
     * Replaces any stored row of the same instanceId, so a new join of an instance keeps one row.
     * The cached instance list is dropped so the next read includes the new row.
     */
    public synchronized void insertAdvInstanceInfo(AdvInstanceInfo instanceInfo) throws IOException{
        openDB();
        // Deleting first turns the insert into a replace, so repeated joins of one instance keep a
        // single row.
        passiveDB.delete(TB_INSTANCES, TB_INSTANCES_KEY_INSTANCE_ID+"=?", new String[]{instanceInfo.getInstanceId()});
        _insertAdvInstanceInfo(instanceInfo);
        closeDB();
        // Any stored instance row counts as a state change, whether or not it is the current
        // instance.
        hasChangedState = true;
        advInstanceSet = new WeakReference<List<AdvInstanceInfo>>(null);
    }
    
    public synchronized void insertDownload(AdventurePackage ap, long timestamp) throws IOException {  
        openDB();
        try {
            // Decides between update and insert within the same open handle, making the download
            // table hold one row per adviId when written through this method.
            if (_checkDownloaded(ap.getAdviId()))
                _updateDownload(ap, timestamp);
            else
                _insertDownload(ap,timestamp);
        } finally {
            closeDB();
        }
    }

    public synchronized void insertMemory(AdviCustomer ac, long timestamp) throws IOException {
        openDB();
        _insertMemory(ac, timestamp);
        closeDB();
    }
    
    /**
     * Acknowledges the pending change: clearing hasChangedState and setting changesRead lets the
     * next updateAdvInstanceInfo on the current instance recompute the flag from scratch.
     */
    public synchronized void okWithTheChanges() {
        hasChangedState = false;
        changesRead = true;
    }
    
    public int resetSequencetaskStep(){
        sequenceTaskStep = 0;
        return sequenceTaskStep;
    }

    public synchronized void setChangesNotified(boolean changesNotified){
        this.changesNotified = changesNotified;
    }
	
	/**
	 * Keeps one row keyed by entry_order 0: update first, insert only when nothing was updated.
	 * Clearing currentInstance makes getCurrentInstance resolve the new id on its next call.
	 */
	public synchronized void setCurrentInstance(String instanceId) {
        currentInstance = null;
        hasChangedState = true;
        openDB();
        ContentValues args = new ContentValues();
        args.put(TB_CURRENT_KEY_ENTRY_ORDER, 0);//SEMPRE 0 !!!!!
        args.put(TB_CURRENT_KEY_INSTANCE_ID, instanceId);
        int updatedRows = passiveDB.update(TB_CURRENT_INSTANCE, args, TB_CURRENT_KEY_ENTRY_ORDER+"=?", new String[]{"0"});
        if (updatedRows==0)
            passiveDB.insert(TB_CURRENT_INSTANCE, null, args);
        closeDB();
    }
    
    /**
     * Caches the given map, then replaces the single stored row with its JSON and the write time.
     */
    public synchronized void setCurrentRoll(ObjectMap roll) throws IOException {
        currentRoll = new WeakReference<ObjectMap>(roll);
        openDB();
        passiveDB.delete(TB_CURRENT_ROLL,null,null);
        ContentValues args = new ContentValues();
        String json = mapper.writeValueAsString(roll);
        args.put(TB_CURRENT_ROLL_JSON, json);  
        args.put(TB_CURRENT_ROLL_TIMESTAMP, System.currentTimeMillis());
        passiveDB.insert(TB_CURRENT_ROLL, null, args);
        closeDB();
    }
    
    /**
     * Replaces the single stored row; the cache keeps the caller's Location object itself.
     */
    public synchronized void setLocation(Location localizacion, long timestamp) {
        location = new WeakReference<Location>(localizacion);
        openDB();
        passiveDB.delete(TB_LOCATION,null,null);
        ContentValues args = new ContentValues();
        args.put(TB_LOCATION_KEY_LAT, localizacion.getLatitude());
        args.put(TB_LOCATION_KEY_LNG, localizacion.getLongitude());
        args.put(TB_LOCATION_KEY_TIMESTAMP, timestamp);  
        passiveDB.insert(TB_LOCATION, null, args);
        closeDB();
    }
    
    /**
     * Same one-row replace; since is stored but getPlayer reads back only the name.
     */
    public synchronized void setPlayer(String player_, long since) {  
        player = new WeakReference<String>(player_);
        openDB();
        passiveDB.delete(TB_PLAYER,null,null);
        ContentValues args = new ContentValues();
        args.put(TB_PLAYER_KEY_NAME, player_);
        args.put(TB_PLAYER_KEY_SINCE, since);
        passiveDB.insert(TB_PLAYER, null, args);
        closeDB();
    }
  
    /**
     * Two paths. With a non-null ClientInfo that reports new info, it writes the clientinfo JSON
     * and time to the instance's row, drops the instance-list cache and updates the change flags;
     * otherwise it only refreshes the timestamp through _updateAdvInstanceInfoTimeStamp. A missing
     * row only logs a warning.
     */
    public synchronized void updateAdvInstanceInfo(String instanceId, ClientInfo clientInfo) throws IOException{
        long timestamp = System.currentTimeMillis();
        openDB();
        if (clientInfo!=null && clientInfo.hasNewInfo()){
            String jsonClientInfo = mapper.writeValueAsString(clientInfo);
            ContentValues args = new ContentValues();
            args.put(TB_INSTANCES_KEY_CLIENTINFO, jsonClientInfo);
            args.put(TB_INSTANCES_KEY_TIMESTAMP, timestamp);
            int updatedRows = passiveDB.update(TB_INSTANCES, args, TB_INSTANCES_KEY_INSTANCE_ID+"=?", new String[]{instanceId});
            if (updatedRows==0){
            	Log.w(TAG, "UpdateAdvInstanceInfo: instanceId not found in DB!");
                closeDB();
            }
            else{
                closeDB();
                advInstanceSet = new WeakReference<List<AdvInstanceInfo>>(null);
                // Only the cached current instance is compared against the previous client info;
                // for any other instance the change is assumed.
                if (currentInstance!=null && instanceId.equals(currentInstance.getInstanceId())){
                    ClientInfo prevClientInfo = currentInstance.getLastClientInfo();
                    // Recomputes only when no unacknowledged change is pending: if hasChangedState
                    // is true and changesRead false, the flag stays true so an earlier change is
                    // not lost.
                    if (!hasChangedState || changesRead){
                        // A change counts when the previous info never had a timestamp, when the
                        // new info flags a state change and is newer, or when the task name
                        // differs. Example: previous timestamp 500 and task A; new changed-state
                        // info with timestamp 700 and task A gives true, with timestamp 400 it
                        // gives false.
                        hasChangedState = 
                                prevClientInfo.getTimestamp()==0 
                                || (clientInfo.isChangedState() && clientInfo.getTimestamp()>prevClientInfo.getTimestamp()) 
                                || !prevClientInfo.getTaskName().equals(clientInfo.getTaskName());
                    }
                    // The cached current instance is updated in place so later comparisons use
                    // this info as the previous one.
                    currentInstance.setLastClientInfo(clientInfo);
                    currentInstance.setTimestamp(timestamp);
                }
                else{
                    hasChangedState = true;
                }
                // Whenever the flag ends up true, the change is marked unacknowledged and the
                // shared sequence step restarts at 0.
                if (hasChangedState){
                    changesRead = false;
                    resetSequencetaskStep();
                }
            }
    
        }
        else{
            _updateAdvInstanceInfoTimeStamp(timestamp, instanceId);
            closeDB();
        }        
    }

    /**
     * Replaces the whole table with the given list and caches that list object; the stored rows
     * get the write time as timestamp while the cached objects keep their own. An empty list
     * empties the table.
     */
    public synchronized void updateAdvInstancesSet(List<AdvInstanceInfo> instances) throws IOException{  
        openDB();
        passiveDB.delete(TB_INSTANCES,null,null);
        for (AdvInstanceInfo advInstance : instances){
            _insertAdvInstanceInfo(advInstance);
        }
        closeDB();
        advInstanceSet = new WeakReference<List<AdvInstanceInfo>>(instances);
    }

    /**
     * Replaces all adventures and caches the given list object; each row gets the current time,
     * while the cached objects keep whatever timestamp they carried.
     */
    public synchronized void updateAdvSet(List<AdventureInfo> adventures) throws IOException {  
        openDB();
        passiveDB.delete(TB_ADVS,null,null);
        for (AdventureInfo adv : adventures){
            _insertAdvInfo(adv);
        }
        closeDB();
        adventuresSet = new WeakReference<List<AdventureInfo>>(adventures);
    }
    
    /**
     * Writes inside try/finally, then drops all three feed caches so the next reads come from the
     * merged row.
     */
    public synchronized void updateFeedData(String instanceId, List<FeedEntry> data) throws IOException {//@throws JsonParseException, JsonMappingException, IOException  
        openDB();
        try {
            _insertFeedData(instanceId, data);
        } finally {
            closeDB();
        }
        feedEntries = new WeakReference<List<FeedEntry>>(null);
        firstEntry = new WeakReference<Long>(null);
        lastEntry = new WeakReference<Long>(null);
    }
    
    /**
     * Replaces all memories. Each row gets the current time plus one millisecond, read on every
     * loop pass, so rows written within the same millisecond share a timestamp and their order in
     * getMemories is not fixed by the ORDER BY.
     */
    public synchronized void updateMemories(List<AdviCustomer> list) throws IOException{
        openDB();
        passiveDB.delete(TB_MEMORIES,null,null);
        for (AdviCustomer ac : list){
            _insertMemory(ac,System.currentTimeMillis()+1);
        }
        closeDB();
    }  

    /**
     * Creates the nine tables on first open and holds the bulk-delete routines used by eraseDB and
     * erasePlayData.
     */
    static class ContentDatabaseHelper extends SQLiteOpenHelper {

        public ContentDatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion) {
            super(context, dbName, factory, dbVersion);
        }
        
        /**
         * Deletes the rows of all nine tables while keeping the tables and their columns.
         */
        public void eraseAll(SQLiteDatabase db) {
            db.delete(TB_ADVS,null,null);
            db.delete(TB_INSTANCES,null,null);
            db.delete(TB_CURRENT_INSTANCE,null,null);
            db.delete(TB_CURRENT_ROLL,null,null);
            db.delete(TB_PLAYER,null,null);
            db.delete(TB_LOCATION,null,null);
            db.delete(TB_FEED,null,null);
            db.delete(TB_MEMORIES,null,null);
            db.delete(TB_DOWNLOADS,null,null);
        }

        public void erasePlay(SQLiteDatabase db) {
            db.delete(TB_ADVS,null,null);
            db.delete(TB_INSTANCES,null,null);
            db.delete(TB_CURRENT_INSTANCE,null,null);
            db.delete(TB_CURRENT_ROLL,null,null);
        }
        
    // AVISO: AO ENGADIR CAMPOS ALTERAR AQUI
        private static final String DATABASE_CREATE_ADVS = "create table if not exists "+TB_ADVS+" ("
                                                            +TB_ADVS_KEY_ID+" TEXT, "
                                                            +TB_ADVS_KEY_JSON+" TEXT, "
                                                            +TB_ADVS_KEY_TIMESTAMP+" LONG); ";
        /**
         * Its columns must match the projection in _getAdvInstanceSet and the keys written by
         * _getContentValuesFor.
         */
        private static final String DATABASE_CREATE_INSTANCES = 
                "create table if not exists "+TB_INSTANCES+" ("+
                TB_INSTANCES_KEY_ADV_ID+" TEXT, "+
                TB_INSTANCES_KEY_INSTANCE_ID+" TEXT, "+
                TB_INSTANCES_KEY_PLAYER_NAME+" TEXT, "+
                TB_INSTANCES_KEY_ROLE_NAME+" TEXT, "+
                TB_INSTANCES_KEY_USERINPUT+" TEXT, "+
                TB_INSTANCES_KEY_CLIENTINFO+" TEXT, "+
                TB_INSTANCES_KEY_ADVENTURE_NAME+" TEXT, "+
                TB_INSTANCES_KEY_CUSTOMER_NAME+" TEXT, "+
                TB_INSTANCES_KEY_CUSTOM_CSS+" TEXT, "+
                TB_INSTANCES_KEY_TIMESTAMP+" LONG); ";
        /**
         * entry_order is written as 0 by setCurrentInstance, which also uses it to find the one
         * row to update.
         */
        private static final String DATABASE_CREATE_CURRENT =  
                "create table if not exists "+TB_CURRENT_INSTANCE+" ("+
                TB_CURRENT_KEY_ENTRY_ORDER+" LONG, "+
                TB_CURRENT_KEY_INSTANCE_ID+" TEXT); ";
        
        private static final String DATABASE_CREATE_CURRENT_ROLL = "create table if not exists "+TB_CURRENT_ROLL+" ("
                +TB_CURRENT_ROLL_JSON+" TEXT, "
                +TB_CURRENT_ROLL_TIMESTAMP+" LONG); ";
        
        private static final String DATABASE_CREATE_PLAYER = "create table if not exists "+TB_PLAYER+" ("
                +TB_PLAYER_KEY_NAME+" TEXT, "
                +TB_PLAYER_KEY_SINCE+" LONG); ";
        
        private static final String DATABASE_CREATE_LOCATION = "create table if not exists "+TB_LOCATION+" ("
                +TB_LOCATION_KEY_LAT+" REAL, "
                +TB_LOCATION_KEY_LNG+" REAL, "
                +TB_LOCATION_KEY_TIMESTAMP+" LONG); ";
        
        /**
         * No key constraint; _insertFeedData keeps one row per instance by updating before
         * inserting.
         */
        private static final String DATABASE_CREATE_FEED = "create table if not exists "+TB_FEED+" ("
                +TB_FEED_KEY_TIMESTAMP_FIRST_DATA+" LONG, "
                +TB_FEED_KEY_TIMESTAMP_LAST_DATA+" LONG, "
                +TB_FEED_KEY_DATA+" TEXT, "
                +TB_FEED_KEY_INSTANCE_ID+" TEXT); ";
        
        private static final String DATABASE_CREATE_MEMORIES = "create table if not exists "+TB_MEMORIES+" ("
                +TB_MEMORIES_KEY_ID+" TEXT, "
                +TB_MEMORIES_KEY_TIMESTAMP+" LONG, "
                +TB_MEMORIES_KEY_MEMORY+" TEXT); ";
        
        /**
         * No unique constraint on download_id; insertDownload checks for an existing row before
         * choosing insert or update.
         */
        private static final String DATABASE_CREATE_DOWNLOADS = "create table if not exists "+TB_DOWNLOADS+" ("
                +TB_DOWNLOADS_KEY_ID+" TEXT, "
                +TB_DOWNLOADS_KEY_TIMESTAMP+" LONG, "
                +TB_DOWNLOADS_KEY_PACKAGE+" TEXT); ";
        
        
        // Method is called during creation of the database
        @Override
        public void onCreate(SQLiteDatabase database) {
            // Each statement uses "if not exists", so onUpgrade can rerun this method on an
            // existing database and only missing tables are created.
            database.execSQL(DATABASE_CREATE_ADVS);
            database.execSQL(DATABASE_CREATE_INSTANCES);
            database.execSQL(DATABASE_CREATE_CURRENT);
            database.execSQL(DATABASE_CREATE_CURRENT_ROLL);
            
            database.execSQL(DATABASE_CREATE_PLAYER);
            database.execSQL(DATABASE_CREATE_LOCATION);
            database.execSQL(DATABASE_CREATE_FEED);
            database.execSQL(DATABASE_CREATE_MEMORIES);
            database.execSQL(DATABASE_CREATE_DOWNLOADS);
        }

        // Method is called during an upgrade of the database,
        // e.g. if you increase the database version
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Log.w(TAG,
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            // Only the feed table is dropped and rebuilt; the other tables already exist and keep
            // their rows and columns, so a column added to another create statement does not reach
            // existing databases through this method.
            database.execSQL("DROP TABLE IF EXISTS " + TB_FEED);
            onCreate(database);
        }

    }
}
