/*
 * Loads the game's database from binary classpath resources into static tables, then seeds
 * GameState from them. The constructor runs one loader per resource in a fixed order, because
 * later loaders size their per-record arrays from the lengths of earlier tables: the four name
 * lists and states must be filled before the state, skill, goods, prop, work, enemy and role
 * records are read. Every loader but loadIndex starts with an int count that sizes its array. An
 * IOException in the middle of a read leaves that table allocated but only partly filled.
 * initGameState then reads index, goods, props and roles, and releaseData drops every table.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DatabaseLoader{
	
	/**
	 * Filled last, by loadIndex, with the start scene and position, the value initGameState copies
	 * into GameState.gold, and the start-up id lists for goods, props and party members.
	 */
	public static MessageData index;
	public static GameOptions[] mapCells;
	public static Offset[] animations;
	public static AnimationDef[] faces;
	/**
	 * Only its length is read here: it sizes each state's ids, each prop's effects, each enemy's
	 * xs and the number of statsByLevel rows in each role.
	 */
	public static String[] abilityNames;
	/**
	 * Its length sizes each skill's indices array and each goods record's values array.
	 */
	public static String[] paraNames;
	/**
	 * Its length is the slot count: one int list per work record, and one equipIds/solid pair per
	 * role.
	 */
	public static String[] propPositionNames;
	/**
	 * Only its length is used, to size the per-property boolean or byte array in states, skills,
	 * goods, props, works and enemies.
	 */
	private static String[] propertyNames;
	/**
	 * Its length sizes the per-state array of every state, skill, goods, prop, work and enemy
	 * record. Each state therefore holds one kind byte per state, making an N-by-N table.
	 */
	public static TileData[] states;
	public static Inventory[] props;
	private static FlagTable[] skills;
	public static Data[] goods;
	private static SaveBlock[] works;
	public static SpriteData[] roles;
	public static LevelData[] enemies;
	public static TileSet[] commonEvents;
	/**
	 * The whole of /media/m_d_st, read byte by byte after an int length prefix.
	 */
	public static byte[] mediaData;
	
	/**
	 * Must run after the constructor has loaded the data. Every entry in index.ids must be below
	 * goods.length, every entry in index.values below props.length, and every entry in
	 * index.partyIds below roles.length, or the increments throw ArrayIndexOutOfBoundsException.
	 * Duplicate ids add up.
	 */
	public static void initGameState(){
		// Starting gold is the value loadIndex stored in index.width.
		GameState.gold=					index.width;
		// The array has one counter per goods entry, and each listed id adds one. For example, ids
		// {2,2,5} give goodsCounts[2]=2 and goodsCounts[5]=1, with every other entry at 0.
		GameState.goodsCounts=				new int[goods.length];
		for(int i=0;i<index.ids.length;i++){
			GameState.goodsCounts[index.ids[i]]++;
		}
		// Built from the same index.ids list as goodsCounts, so it starts with equal values in a
		// separate array.
		GameState.secondaryGoodsCounts=				new int[goods.length];
		for(int i=0;i<index.ids.length;i++){
			GameState.secondaryGoodsCounts[index.ids[i]]++;
		}
		// One counter per prop, filled from index.values in the same way as the goods counts.
		GameState.propCounts=				new int[props.length];
		for(int i=0;i<index.values.length;i++){
			GameState.propCounts[index.values[i]]++;
		}
		// stages and inParty are indexed by position in roles. Every stages entry is built from
		// its role index and then loaded at once, before any party flag is set.
		GameState.stages=					new CharacterStats[roles.length];
		GameState.inParty=				new boolean[roles.length];
		for(int i=0;i<roles.length;i++){
			GameState.stages[i]=			new CharacterStats(i);
			GameState.stages[i].load();
		}
		// Party flags start false, and only the roles listed in index.partyIds become true.
		for(int i=0;i<index.partyIds.length;i++){
			GameState.inParty[index.partyIds[i]]=true;
		}
	}
	
	/**
	 * Clears the references to every loaded table. Values already copied into GameState stay as
	 * they are, but initGameState or any later reader of these fields would meet null.
	 */
	public static void releaseData(){
		mediaData=							null;
		index=								null;
		mapCells=							null;
		animations=							null;
		faces=								null;
		abilityNames=						null;
		paraNames=							null;
		propPositionNames=					null;
		propertyNames=						null;
		states=								null;
		props=								null;
		skills=								null;
		goods=								null;
		works=								null;
		roles=								null;
		enemies=							null;
		commonEvents=						null;
	}
		
	/**
	 * Loads every table in dependency order. Reordering these calls would size record arrays from
	 * a null or still-empty name list or state table.
	 */
	public DatabaseLoader(){
		// The media blob does not depend on any other table.
		loadMedia();
		loadMapCells();
		loadAnimations();
		loadFaces();
		// The four name lists must come before loadStates and the record loaders, which read their
		// lengths.
		loadPropertyNames();
		loadAbilityNames();
		loadParaNames();
		loadPropPositionNames();
		// States must come before skills, goods, props, works and enemies, since each of those
		// reads one entry per state.
		loadStates();
		loadSkills();
		loadGoods();
		loadProps();
		loadWorks();
		loadEnemies();
		loadRoles();
		loadCommonEvents();
		// Read last. Besides filling index, it allocates GameState.switches and
		// GameState.variables.
		loadIndex();
		}
	
	private void loadMedia(){
		try{
			// The leading slash makes the path absolute from the classpath root rather than
			// relative to this class's package.
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/media/m_d_st"));
			mediaData=			new byte[in.readInt()];
			for(int i=0;i<mediaData.length;i++){
				mediaData[i]=	in.readByte();
			}
			in.close();
		}catch(IOException e){
			// If the read fails, mediaData stays allocated with its unread tail left at zero.
			return;
		}
	}
	
	/**
	 * The stream is a fixed sequence. It holds the switch and variable counts, four start-up ints,
	 * three length-prefixed int lists (goods ids, prop ids, party ids), four more ints, and three
	 * trailing ints that are read but not kept.
	 */
	private void loadIndex(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_init"));
			index=				new MessageData();
			// All switches start false and all variables start at zero. Only their counts come
			// from the stream.
			GameState.switches=	new boolean[in.readInt()];
			GameState.variables=new int[in.readInt()];
			index.startScene=			in.readInt();
			index.startX=		in.readInt();
			index.startY=		in.readInt();
			index.width=		in.readInt();
			// count is reused for each of the three lists, and each list carries its own length
			// prefix.
			int count=			in.readInt();
			index.ids=			new int[count];
			for(int i=0;i<count;i++){
				index.ids[i]=	in.readInt();
			}
			count=				in.readInt();
			index.values=		new int[count];
			for(int i=0;i<count;i++){
				index.values[i]=in.readInt();
			}
			count=				in.readInt();
			index.partyIds=		new int[count];
			for(int i=0;i<count;i++){
				index.partyIds[i]=in.readInt();
			}
			index.height=		in.readInt();
			index.flags=		in.readInt();
			index.speed=		in.readInt();
			index.defaultDelay=		in.readInt();
			in.readInt();
			in.readInt();
			in.readInt();
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record is seven ints: overlay id, tile sheet id, map index, columns, rows, tile width
	 * and tile height. The two has-flags are derived from these rather than read.
	 */
	private void loadMapCells(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_map"));
			mapCells=			new GameOptions[in.readInt()];
			for(int i=0;i<mapCells.length;i++){
				mapCells[i]=	new GameOptions();
				mapCells[i].overlayId=in.readInt();
				// A negative overlay id marks the cell as having no overlay. In the same way,
				// a negative map index marks it as having no tile map.
				mapCells[i].hasOverlay=mapCells[i].overlayId>=0;
				mapCells[i].tileSheetId=	in.readInt();
				mapCells[i].mapIndex=	in.readInt();
				mapCells[i].hasMap=mapCells[i].mapIndex>=0;
				mapCells[i].cols=in.readInt();
				mapCells[i].rows=in.readInt();
				mapCells[i].tileWidth=in.readInt();
				mapCells[i].tileHeight=in.readInt();
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record is a set index, one ignored int, a frame count and that many frame ids.
	 */
	private void loadAnimations(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_ani"));
			animations=			new Offset[in.readInt()];
			for(int i=0;i<animations.length;i++){
				animations[i]=	new Offset();
				// animIndex is the entry's position in the array, not a value from the stream. For
				// example, the fourth record gets animIndex 3, and with set 1, count 2 and frames
				// 10 and 11 it gets setIndex 1 and frameIds {10,11}.
				animations[i].animIndex=i;
				animations[i].setIndex=in.readInt();
				in.readInt();
				animations[i].frameIds=new int[in.readInt()];
				for(int j=0;j<animations[i].frameIds.length;j++){
					animations[i].frameIds[j]=in.readInt();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record is three ints followed by a length-prefixed frame list. The x field gets the
	 * record's array position instead of a stream value.
	 */
	private void loadFaces(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_face"));
			faces=				new AnimationDef[in.readInt()];
			for(int i=0;i<faces.length;i++){
				faces[i]=		new AnimationDef();
				faces[i].x=		i;
				faces[i].y=		in.readInt();
				faces[i].offsetX=	in.readInt();
				faces[i].offsetY=in.readInt();
				faces[i].frames=new int[in.readInt()];
				for(int j=0;j<faces[i].frames.length;j++){
					faces[i].frames[j]=in.readInt();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each name is a readUTF string, stored in modified UTF-8 with a two-byte length prefix. The
	 * four name loaders share this shape and differ only in resource and target.
	 */
	private void loadPropertyNames(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_v_property"));
			propertyNames=		new String[in.readInt()];
			for(int i=0;i<propertyNames.length;i++){
				propertyNames[i]=in.readUTF();
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	private void loadAbilityNames(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_v_ability"));
			abilityNames=		new String[in.readInt()];
			for(int i=0;i<abilityNames.length;i++){
				abilityNames[i]=in.readUTF();
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	private void loadParaNames(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_v_para"));
			paraNames=			new String[in.readInt()];
			for(int i=0;i<paraNames.length;i++){
				paraNames[i]=	in.readUTF();
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	private void loadPropPositionNames(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_v_propPosi"));
			propPositionNames=	new String[in.readInt()];
			for(int i=0;i<propPositionNames.length;i++){
				propPositionNames[i]=in.readUTF();
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record begins with a name string, three bytes, two booleans and a byte, all consumed
	 * only to reach the stored arrays. Then come one int per ability name, one boolean per
	 * property name and one byte per state.
	 */
	private void loadStates(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_state"));
			states=				new TileData[in.readInt()];
			for(int i=0;i<states.length;i++){
				states[i]=		new TileData();
				in.readUTF();
				in.readByte();
				in.readByte();
				in.readByte();
				in.readBoolean();
				in.readBoolean();
				in.readByte();
				states[i].ids=	new int[abilityNames.length];
				for(int j=0;j<abilityNames.length;j++){
					states[i].ids[j]=in.readInt();
				}
				states[i].walkable=new boolean[propertyNames.length];
				for(int j=0;j<propertyNames.length;j++){
					states[i].walkable[j]=in.readBoolean();
				}
				// states.length is already set by the allocation above, so with 3 states each
				// entry reads 3 kind bytes, 9 in all.
				states[i].kinds=new byte[states.length];
				for(int j=0;j<states.length;j++){
					states[i].kinds[j]=in.readByte();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record skips two strings, two ints and a byte. It then reads one int per para name, one
	 * boolean per property name and one byte per state.
	 */
	private void loadSkills(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_skill"));
			skills=				new FlagTable[in.readInt()];
			for(int i=0;i<skills.length;i++){
				skills[i]=		new FlagTable();
				in.readUTF();
				in.readUTF();
				in.readInt();
				in.readInt();
				in.readByte();
				skills[i].indices=new int[paraNames.length];
				for(int j=0;j<paraNames.length;j++){
					skills[i].indices[j]=in.readInt();
				}
				skills[i].flags=new boolean[propertyNames.length];
				for(int j=0;j<propertyNames.length;j++){
					skills[i].flags[j]=in.readBoolean();
				}
				skills[i].bytes=new byte[states.length];
				for(int j=0;j<states.length;j++){
					skills[i].bytes[j]=in.readByte();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record keeps its label, text, icon and enabled flag, skips three ints and keeps a kind
	 * byte. The three per-name arrays follow in the same order as in skills.
	 */
	private void loadGoods(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_goods"));
			goods=				new Data[in.readInt()];
			for(int i=0;i<goods.length;i++){
				goods[i]=		new Data();
				goods[i].label=	in.readUTF();
				goods[i].text=	in.readUTF();
				goods[i].icon=	in.readInt();
				goods[i].enabled=in.readBoolean();
				in.readInt();
				in.readInt();
				in.readInt();
				goods[i].kind=	in.readByte();
				goods[i].values=new int[paraNames.length];
				for(int j=0;j<paraNames.length;j++){
					goods[i].values[j]=in.readInt();
				}
				goods[i].flags=	new boolean[propertyNames.length];
				for(int j=0;j<propertyNames.length;j++){
					goods[i].flags[j]=in.readBoolean();
				}
				goods[i].bytes=	new byte[states.length];
				for(int j=0;j<states.length;j++){
					goods[i].bytes[j]=in.readByte();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record skips two strings and three ints. It then reads one int per ability name, one
	 * boolean per property name and one boolean per state. readBoolean consumes a single byte, so
	 * the per-state section has the same length as the byte arrays in other records.
	 */
	private void loadProps(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_prop"));
			props=				new Inventory[in.readInt()];
			for(int i=0;i<props.length;i++){
				props[i]=		new Inventory();
				in.readUTF();
				in.readUTF();
				in.readInt();
				in.readInt();
				in.readInt();
				props[i].effects=new int[abilityNames.length];
				for(int j=0;j<abilityNames.length;j++){
					props[i].effects[j]=in.readInt();
				}
				props[i].owned=	new boolean[propertyNames.length];
				for(int j=0;j<propertyNames.length;j++){
					props[i].owned[j]=in.readBoolean();
				}
				props[i].seen=	new boolean[states.length];
				for(int j=0;j<states.length;j++){
					props[i].seen[j]=in.readBoolean();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record skips a name string. It then reads one length-prefixed int list per slot name,
	 * one byte per property name and one byte per state.
	 */
	private void loadWorks(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_work"));
			works=				new SaveBlock[in.readInt()];
			for(int i=0;i<works.length;i++){
				works[i]=		new SaveBlock();
				in.readUTF();
				int slotCount=	propPositionNames.length;
				works[i].reader=new ActorList();
				// Lists are added to the ActorList in slot order. For example, with two slots, the
				// stream 2,4,7,0 yields {4,7} for the first slot and an empty list for the second.
				for(int j=0;j<slotCount;j++){
					int[] list=	new int[in.readInt()];
					for(int k=0;k<list.length;k++){
						list[k]=in.readInt();
					}
					works[i].reader.add(list);
				}
				works[i].keyBytes=new byte[propertyNames.length];
				for(int j=0;j<propertyNames.length;j++){
					works[i].keyBytes[j]=in.readByte();
				}
				works[i].dataBytes=new byte[states.length];
				for(int j=0;j<states.length;j++){
					works[i].dataBytes[j]=in.readByte();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record keeps a title and skips two ints. It then reads two counted lists of (int,
	 * boolean) pairs, one int per ability name, a skipped byte, a length-prefixed int list, one
	 * byte per property name and one byte per state.
	 */
	private void loadEnemies(){
		try{
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_enemy"));
			enemies=			new LevelData[in.readInt()];
			for(int i=0;i<enemies.length;i++){
				enemies[i]=		new LevelData();
				enemies[i].title=in.readUTF();
				in.readInt();
				in.readInt();
				int count=		in.readInt();
				enemies[i].ys=		new int[count];
				enemies[i].visible=	new boolean[count];
				// The int and the boolean of each pair come one after the other in the stream, so
				// ys[j] and visible[j] belong together. The same holds for widths and enabled
				// below.
				for(int j=0;j<count;j++){
					enemies[i].ys[j]=in.readInt();
					enemies[i].visible[j]=in.readBoolean();
				}
				count=			in.readInt();
				enemies[i].widths=	new int[count];
				enemies[i].enabled=	new boolean[count];
				for(int j=0;j<count;j++){
					enemies[i].widths[j]=in.readInt();
					enemies[i].enabled[j]=in.readBoolean();
				}
				enemies[i].xs=new int[abilityNames.length];
				for(int j=0;j<abilityNames.length;j++){
					enemies[i].xs[j]=in.readInt();
				}
				in.readByte();
				enemies[i].heights=	new int[in.readInt()];
				for(int j=0;j<enemies[i].heights.length;j++){
					enemies[i].heights[j]=in.readInt();
				}
				enemies[i].keyData=	new byte[propertyNames.length];
				for(int j=0;j<propertyNames.length;j++){
					enemies[i].keyData[j]=in.readByte();
				}
				enemies[i].valueData=new byte[states.length];
				for(int j=0;j<states.length;j++){
					enemies[i].valueData[j]=in.readByte();
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	/**
	 * Each record holds name, id, animation id, initial level and max level. Then come max level
	 * experience ints, and for each ability name a row of max level stat ints. Next is one (int,
	 * boolean) pair per slot name, then a counted list of (id, level) pairs.
	 */
	private void loadRoles(){
		try {
			DataInputStream in=	new DataInputStream(getClass().getResourceAsStream("/database/d_d_role"));
			roles=				new SpriteData[in.readInt()];
			for(int i=0;i<roles.length;i++){
				roles[i]=		new SpriteData();
				roles[i].name=	in.readUTF();
				roles[i].id=	in.readInt();
				roles[i].animationId=	in.readInt();
				roles[i].initialLevel=in.readInt();
				roles[i].maxLevel=	in.readInt();
				// maxLevel is the length of expByLevel and of each statsByLevel row, with
				// one row per ability name.
				roles[i].expByLevel=new int[roles[i].maxLevel];
				for(int j=0;j<roles[i].expByLevel.length;j++){
					roles[i].expByLevel[j]=in.readInt();
				}
				// Rows are indexed by ability, columns by level slot, and the stream holds every
				// level of ability 0 before ability 1. With 2 abilities and maxLevel 3, 3
				// experience ints are followed by 6 stat ints.
				roles[i].statsByLevel=	new int[abilityNames.length][];
				for(int j=0;j<abilityNames.length;j++){
					roles[i].statsByLevel[j]=new int[roles[i].maxLevel];
					for(int k=0;k<roles[i].maxLevel;k++){
						roles[i].statsByLevel[j][k]=in.readInt();
					}
				}
				roles[i].equipIds=new int[propPositionNames.length];
				roles[i].solid=new boolean[propPositionNames.length];
				for(int j=0;j<propPositionNames.length;j++){
					roles[i].equipIds[j]=in.readInt();
					roles[i].solid[j]=in.readBoolean();
				}
				// learnIds[j] and learnLevels[j] come from the same pair, so the two arrays always
				// have equal length.
				int count=	in.readInt();
				roles[i].learnIds=new int[count];
				roles[i].learnLevels=new int[count];
				for(int j=0;j<count;j++){
					roles[i].learnIds[j]=in.readInt();
					roles[i].learnLevels[j]=in.readInt();
				}
			}
			in.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each event skips two ints, then reads a command count. Each command is an int code followed
	 * by whatever parameters that code's layout in readEventParams consumes.
	 */
	private void loadCommonEvents(){
		try{
			DataInputStream in=		new DataInputStream(getClass().getResourceAsStream("/database/d_d_commonEvent"));
			commonEvents=			new TileSet[in.readInt()];
			for(int i=0;i<commonEvents.length;i++){
				commonEvents[i]=	new TileSet();
				in.readInt();
				in.readInt();
				commonEvents[i].commands=	new ObjectSlot[in.readInt()];
				// The command code is stored in code, and its parameters are read right after it
				// from the same stream.
				for(int j=0;j<commonEvents[i].commands.length;j++){
					int code=	in.readInt();
					commonEvents[i].commands[j]=new ObjectSlot();
					commonEvents[i].commands[j].code=code;
					// Codes with no case in readEventParams consume no bytes and store null items.
					// For such a code the stream must hold no parameters, or the next parameter
					// bytes are read as the next command code.
					commonEvents[i].commands[j].items=readEventParams(in,code);
				}
			}
			in.close();
		}catch(IOException e){
			return;
		}
	}
	
	// Reads the parameters of one event command; the layout depends on the command code.
	public static Object[] readEventParams(DataInputStream in,int code){
		// Values are boxed into an Object array, mostly in stream order, and each case reads
		// exactly its own layout. A few cases store values out of stream order or choose the array
		// size from a subtype or count read first. An IOException is swallowed, so the caller gets
		// whatever was filled so far.
		Object[] params=null;
		try{
			switch(code){
				// Nine values in this order: two bytes, one int, two booleans and four ints.
				case 1:
				params=			new Object[9];
				params[0]=		new Byte(in.readByte());
				params[1]=		new Byte(in.readByte());
				params[2]=		new Integer(in.readInt());
				params[3]=		new Boolean(in.readBoolean());
				params[4]=		new Boolean(in.readBoolean());
				params[5]=		new Integer(in.readInt());
				params[6]=		new Integer(in.readInt());
				params[7]=		new Integer(in.readInt());
				params[8]=		new Integer(in.readInt());
				break;
				// Slot 0 holds the count, and entry i fills slots 3i+1 to 3i+3 as string, int,
				// int. A count of 2 gives a length of 7, with the second entry in slots 4 to 6.
				case 2:{
				int count=		in.readInt();
				params=			new Object[3*count+1];
				params[0]=		new Integer(count);
				for(int i=0;i<count;i++){
					params[3*i+1]=new String(in.readUTF());
					params[3*i+2]=new Integer(in.readInt());
					params[3*i+3]=new Integer(in.readInt());
				}
				break;}
				case 3:
				params=			new Object[7];
				params[0]=		new String(in.readUTF());
				params[1]=		new String(in.readUTF());
				params[2]=		new Integer(in.readInt());
				params[3]=		new Integer(in.readInt());
				params[4]=		new String(in.readUTF());
				params[5]=		new Integer(in.readInt());
				params[6]=		new Integer(in.readInt());
				break;
				// Eight mixed values. A string is read both in the middle and at the end, so the
				// element types alternate rather than group.
				case 4:
				params=			new Object[8];
				params[0]=		new Boolean(in.readBoolean());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new String(in.readUTF());
				params[3]=		new Integer(in.readInt());
				params[4]=		new Boolean(in.readBoolean());
				params[5]=		new Integer(in.readInt());
				params[6]=		new Byte(in.readByte());
				params[7]=		new String(in.readUTF());
				break;
				// The subtype int picks the array size. Slots 0 to 5 hold the subtype, one boolean
				// and four ints that every subtype shares, and the second switch fills the
				// remaining tail.
				case 5:{
				int type=		in.readInt();
				switch(type){
					case 0:
					params=		new Object[8];
					break;
					case 1:
					params=		new Object[9];
					break;
					case 2:
					params=		new Object[9];
					break;
					case 3:
					params=		new Object[7];
					break;
					case 4:
					params=		new Object[8];
					break;
					case 5:
					params=		new Object[8];
					break;
					case 6:
					params=		new Object[8];
					break;
					case 7:
					params=		new Object[8];
					break;
					case 8:
					params=		new Object[8];
					break;
					case 9:
					params=		new Object[8];
					break;
					case 10:
					params=		new Object[7];
					break;
					case 11:
					params=		new Object[7];
					break;
					case 12:
					params=		new Object[7];
					break;
					case 13:
					params=		new Object[8];
					break;
				}
				params[0]=		new Integer(type);
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Integer(in.readInt());
				params[3]=		new Integer(in.readInt());
				params[4]=		new Integer(in.readInt());
				params[5]=		new Integer(in.readInt());
				// Each tail exactly fills what the first switch allocated. For example, subtype 1
				// gets 9 slots, with int, int and byte in slots 6 to 8. Subtype 3 gets 7 slots,
				// with one int in slot 6.
				switch(type){
					case 0:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Boolean(in.readBoolean());
					break;
					case 1:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Integer(in.readInt());
					params[8]=	new Byte(in.readByte());
					break;
					case 2:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Integer(in.readInt());
					params[8]=	new Byte(in.readByte());
					break;
					case 3:
					params[6]=	new Integer(in.readInt());
					break;
					case 4:
					params[6]=	new Integer(in.readInt());
					params[7]=	new String(in.readUTF());
					break;
					case 5:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Integer(in.readInt());
					break;
					case 6:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Integer(in.readInt());
					break;
					case 7:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Integer(in.readInt());
					break;
					case 8:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Byte(in.readByte());
					break;
					case 9:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Byte(in.readByte());
					break;
					case 10:
					params[6]=	new Integer(in.readInt());
					break;
					case 11:
					params[6]=	new Integer(in.readInt());
					break;
					case 12:
					params[6]=	new Integer(in.readInt());
					break;
					case 13:
					params[6]=	new Integer(in.readInt());
					params[7]=	new Integer(in.readInt());
					break;
				}
				break;}
				case 6:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				break;
				case 8:
				params=			new Object[1];
				params[0]=		new Integer(in.readInt());
				break;
				case 10:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				break;
				case 11:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				break;
				case 12:
				params=			new Object[1];
				params[0]=		new Byte(in.readByte());
				break;
				case 13:
				params=			new Object[4];
				params[0]=		new Boolean(in.readBoolean());
				params[1]=		new Integer(in.readInt());
				params[2]=		new Integer(in.readInt());
				params[3]=		new Integer(in.readInt());
				break;
				case 14:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				break;
				case 16:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				break;
				// first, second and the subtype are read before the array exists because the
				// subtype picks the size. They are then stored in slots 0 to 2.
				case 17:{
				int first=		in.readInt();
				int second=		in.readInt();
				int type=		in.readInt();
				switch(type){
					case 0:
					params=		new Object[4];
					break;
					case 1:
					params=		new Object[4];
					break;
					case 2:
					params=		new Object[5];
					break;
					case 3:
					params=		new Object[4];
					break;
					case 4:
					params=		new Object[6];
					break;
					case 5:
					params=		new Object[5];
					break;
					case 6:
					params=		new Object[4];
					break;
				}
				// unknown subtypes yield no parameters
				if(params==null)break;
				params[0]=		new Integer(first);
				params[1]=		new Integer(second);
				params[2]=		new Integer(type);
				// Subtype 4 has the longest tail: 6 slots, with three ints in slots 3 to 5.
				// Subtypes 2 and 5 add two ints, and the rest add one.
				switch(type){
					case 0:
					params[3]=	new Integer(in.readInt());
					break;
					case 1:
					params[3]=	new Integer(in.readInt());
					break;
					case 2:
					params[3]=	new Integer(in.readInt());
					params[4]=	new Integer(in.readInt());
					break;
					case 3:
					params[3]=	new Integer(in.readInt());
					break;
					case 4:
					params[3]=	new Integer(in.readInt());
					params[4]=	new Integer(in.readInt());
					params[5]=	new Integer(in.readInt());
					break;
					case 5:
					params[3]=	new Integer(in.readInt());
					params[4]=	new Integer(in.readInt());
					break;
					case 6:
					params[3]=	new Integer(in.readInt());
					break;
				}
				break;}
				case 18:
				params=			new Object[3];
				params[0]=		new Boolean(in.readBoolean());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Integer(in.readInt());
				break;
				case 19:
				params=			new Object[4];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Boolean(in.readBoolean());
				params[3]=		new Integer(in.readInt());
				break;
				case 20:
				params=			new Object[4];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Boolean(in.readBoolean());
				params[3]=		new Integer(in.readInt());
				break;
				case 21:
				params=			new Object[3];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Boolean(in.readBoolean());
				break;
				// The stream order is int, boolean, boolean, int, int, but the values are stored
				// in slots 0, 2, 3, 1 and 4. So the second int from the stream lands in slot 1,
				// ahead of the two booleans.
				case 22:
				params=			new Object[5];
				params[0]=		new Integer(in.readInt());
				params[2]=		new Boolean(in.readBoolean());
				params[3]=		new Boolean(in.readBoolean());
				params[1]=		new Integer(in.readInt());
				params[4]=		new Integer(in.readInt());
				break;
				case 23:
				params=			new Object[3];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				params[2]=		new Boolean(in.readBoolean());
				break;
				case 24:
				params=			new Object[4];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Boolean(in.readBoolean());
				params[3]=		new Integer(in.readInt());
				break;
				case 25:
				params=			new Object[4];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Boolean(in.readBoolean());
				params[3]=		new Integer(in.readInt());
				break;
				// Same out-of-order placement as case 22: the booleans go to slots 2 and 3, and
				// the int read after them goes to slot 1.
				case 26:
				params=			new Object[5];
				params[0]=		new Integer(in.readInt());
				params[2]=		new Boolean(in.readBoolean());
				params[3]=		new Boolean(in.readBoolean());
				params[1]=		new Integer(in.readInt());
				params[4]=		new Integer(in.readInt());
				break;
				case 27:
				params=			new Object[3];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				params[2]=		new Boolean(in.readBoolean());
				break;
				case 28:
				params=			new Object[3];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				params[2]=		new Integer(in.readInt());
				break;
				case 29:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new String(in.readUTF());
				break;
				case 30:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				break;
				case 31:
				params=			new Object[2];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				break;
				case 32:
				params=			new Object[1];
				params[0]=		new Integer(in.readInt());
				break;
				case 33:
				params=			new Object[5];
				params[0]=		new Boolean(in.readBoolean());
				params[1]=		new Integer(in.readInt());
				params[2]=		new Integer(in.readInt());
				params[3]=		new Integer(in.readInt());
				params[4]=		new Byte(in.readByte());
				break;
				// Subtypes 0 and 1 get 5 slots ending int, int, byte. Subtype 2 gets 4 slots
				// ending int, byte.
				case 34:{
				int first=		in.readInt();
				int type=		in.readInt();
				switch(type){
					case 0:
					params=		new Object[5];
					break;
					case 1:
					params=		new Object[5];
					break;
					case 2:
					params=		new Object[4];
					break;
				}
				params[0]=		new Integer(first);
				params[1]=		new Integer(type);
				switch(type){
					case 0:
					params[2]=	new Integer(in.readInt());
					params[3]=	new Integer(in.readInt());
					params[4]=	new Byte(in.readByte());
					break;
					case 1:
					params[2]=	new Integer(in.readInt());
					params[3]=	new Integer(in.readInt());
					params[4]=	new Byte(in.readByte());
					break;
					case 2:
					params[2]=	new Integer(in.readInt());
					params[3]=	new Byte(in.readByte());
					break;
				}
				break;}
				// The leading boolean picks the shape. If true, the result is 2 slots with one
				// int. If false, three ints follow and the result has 4 slots.
				case 35:{
				boolean flag=	in.readBoolean();
				if(flag){
					params=		new Object[2];
					params[0]=	new Boolean(flag);
					params[1]=	new Integer(in.readInt());
					break;
				}
				params=			new Object[4];
				params[0]=		new Boolean(flag);
				params[1]=		new Integer(in.readInt());
				params[2]=		new Integer(in.readInt());
				params[3]=		new Integer(in.readInt());
				break;}
				case 36:
				params=			new Object[5];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Boolean(in.readBoolean());
				params[3]=		new Integer(in.readInt());
				params[4]=		new Integer(in.readInt());
				break;
				// Both lists are read fully before the array is sized, since its length is
				// listCount+extraCount+11 (i is still 0). When hasList is false no list ints are
				// in the stream, and slot 2 holds 0.
				case 38:{
				boolean flag=	in.readBoolean();
				boolean hasList=in.readBoolean();
				int listCount=	0;
				int[] list=		null;
				if(hasList){
					listCount=	in.readInt();
					list=		new int[listCount];
					for(int i=0;i<listCount;i++){
						list[i]=in.readInt();
					}
				}
				int extraCount=	in.readInt();
				int[] extraList=new int[extraCount];
				for(int i=0;i<extraCount;i++){
					extraList[i]=in.readInt();
				}
				int i=0;
				params=			new Object[i+listCount+extraCount+11];
				params[0]=		new Boolean(flag);
				params[1]=		new Boolean(hasList);
				params[2]=		new Integer(listCount);
				for(i=0;i<listCount;i++){
					params[i+3]=new Integer(list[i]);
				}
				// Example: listCount 2 and extraCount 1 give a length of 14. The list sits in
				// slots 3 and 4, extraCount in slot 5 and the extra value in slot 6. With i=3, the
				// seven trailing ints go to slots 7 to 13.
				params[listCount+3]=new Integer(extraCount);
				for(i=0;i<extraCount;i++){
					params[i+listCount+4]=new Integer(extraList[i]);
				}
				i=				listCount+extraCount;
				params[i+4]=	new Integer(in.readInt());
				params[i+5]=	new Integer(in.readInt());
				params[i+6]=	new Integer(in.readInt());
				params[i+7]=	new Integer(in.readInt());
				params[i+8]=	new Integer(in.readInt());
				params[i+9]=	new Integer(in.readInt());
				params[i+10]=	new Integer(in.readInt());
				break;}
				// Slot 0 holds first and slot 1 the count, and entry i fills slots 3i+2 to 3i+4 as
				// byte, int, int. A count of 2 gives a length of 8.
				case 39:{
				int first=		in.readInt();
				int count=		in.readInt();
				params=			new Object[2+3*count];
				params[0]=		new Integer(first);
				params[1]=		new Integer(count);
				for(int i=0;i<count;i++){
					params[3*i+2]=new Byte(in.readByte());
					params[3*i+3]=new Integer(in.readInt());
					params[3*i+4]=new Integer(in.readInt());
				}
				break;}
				case 44:
				params=			new Object[3];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Integer(in.readInt());
				params[2]=		new Integer(in.readInt());
				break;
				case 45:{
				int value=		in.readInt();
				params=			new Object[1];
				params[0]=		new Integer(value);
				break;}
				case 46:
				params=			new Object[8];
				params[0]=		new Integer(in.readInt());
				params[1]=		new String(in.readUTF());
				params[2]=		new String(in.readUTF());
				params[3]=		new String(in.readUTF());
				params[4]=		new Integer(in.readInt());
				params[5]=		new Integer(in.readInt());
				params[6]=		new Integer(in.readInt());
				params[7]=		new Integer(in.readInt());
				break;
				case 47:{
				params=			new Object[3];
				params[0]=		new Integer(in.readInt());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new Integer(in.readInt());
				break;}
				case 48:
				params=			new Object[1];
				params[0]=		new Integer(in.readInt());
				break;
				// The byte comes first in the stream but is stored last. With a count of 3, the
				// ints fill slots 0 to 2 and the byte goes in slot 3.
				case 49:{
				byte lastByte=	in.readByte();
				int count=		in.readInt();
				params=			new Object[count+1];
				for(int i=0;i<count;i++){
					params[i]=	new Integer(in.readInt());
				}
				params[count]=	new Byte(lastByte);
				break;}
				// Cases 50 and 51 share the first seven slot types. After slot 6, case 50 stores
				// int, byte, byte and case 51 stores boolean, int, boolean, before the final
				// string.
				case 50:
				params=			new Object[11];
				params[0]=		new Boolean(in.readBoolean());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new String(in.readUTF());
				params[3]=		new Integer(in.readInt());
				params[4]=		new Boolean(in.readBoolean());
				params[5]=		new Integer(in.readInt());
				params[6]=		new Byte(in.readByte());
				params[7]=		new Integer(in.readInt());
				params[8]=		new Byte(in.readByte());
				params[9]=		new Byte(in.readByte());
				params[10]=		new String(in.readUTF());
				break;
				case 51:
				params=			new Object[11];
				params[0]=		new Boolean(in.readBoolean());
				params[1]=		new Boolean(in.readBoolean());
				params[2]=		new String(in.readUTF());
				params[3]=		new Integer(in.readInt());
				params[4]=		new Boolean(in.readBoolean());
				params[5]=		new Integer(in.readInt());
				params[6]=		new Byte(in.readByte());
				params[7]=		new Boolean(in.readBoolean());
				params[8]=		new Integer(in.readInt());
				params[9]=		new Boolean(in.readBoolean());
				params[10]=		new String(in.readUTF());
				break;
				// Cases 45, 78, 86 and 87 each carry one int.
				case 78:{
				int value=		in.readInt();
				params=			new Object[1];
				params[0]=		new Integer(value);
				break;}
				case 86:{
				int value=		in.readInt();
				params=			new Object[1];
				params[0]=		new Integer(value);
				break;}
				case 87:{
				int value=		in.readInt();
				params=			new Object[1];
				params[0]=		new Integer(value);
				break;}
			}
		}catch(IOException e){
		}
		// Returns null for codes with no case, such as 7, 9 or 15, or when the read fails before
		// the array is allocated. After a later failure, the slots not yet filled are null.
		return params;
	}
	
}
