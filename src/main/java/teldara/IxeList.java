/*
 * Converts typed list values between raw bytes and a text page form, and parses that text back
 * into a map keyed by long. Each value is written between two copies of one type marker character,
 * so an entry reads as a key, a marker, the value text and the same marker again. The type codes 0
 * to 9 mean the same thing in type_names, nest_char, nest_int and both switch statements, so
 * adding a type means extending all of them. The byte decoding and encoding for each type is done
 * by ListVals.
 */
package teldara;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import pkg_list.ListVal;
import pkg_list.ListVals;

public class IxeList {
	
	/**
	 * Indexed by type code and used only to name the type in parse error messages.
	 */
	private static final String[] type_names = new String[]{
			"byte",
			"bool",
			"short",
			"int",
			"float",
			"long",
			"double",
			"ASCII",
			"UTF-8",
			"UTF-16"
	};
	
	/**
	 * content_builder is used by bool_str and hex_str, and page_builder by content_str.
	 * content_str appends their results while it builds, so one shared builder would be cleared in
	 * the middle of a page.
	 */
	private static StringBuilder content_builder = new StringBuilder();
	private static StringBuilder page_builder = new StringBuilder();
	
	/**
	 * Writes each boolean as '1' or '0', so (true, false) gives "10".
	 */
	public static String bool_str(boolean...bools){
		content_builder.delete(0, content_builder.length());
		for(int i=0;i<bools.length;i++){
			content_builder.append(bools[i]?'1':'0');
		}
		return content_builder.toString();
	}
	
	public static String hex_str(byte...bytes){
		content_builder.delete(0, content_builder.length());
		for(int i=0;i<bytes.length;i++){
			// The mask turns a negative byte into 0 to 255 before the high and low nibbles are
			// taken, so -1 gives "ff" and 0xAB gives 171/16=10 and 171%16=11, which is "ab".
			content_builder.append(hex((bytes[i]&0xFF)/16));
			content_builder.append(hex((bytes[i]&0xFF)%16));
		}
		return content_builder.toString();
	}
	
	private static char hex(int h){
		if(h<10)return (char)('0'+h);
		return (char)('a'+(h-10));
	}
	
	/**
	 * Unknown type codes fall back to the byte marker.
	 */
	public static char nest_char(byte type){
		char nest = '\'';
		switch(type){
		case 0: nest = '\''; break;
		case 1: nest = 'b'; break;
		case 2: nest = 's'; break;
		case 3: nest = 'i'; break;
		case 4: nest = 'f'; break;
		case 5: nest = 'l'; break;
		case 6: nest = 'd'; break;
		case 7: nest = '`'; break;
		case 8: nest = '"'; break;
		case 9: nest = '#'; break;
		}
		return nest;
	}
	
	/**
	 * Returns -1 for any character that is not a marker, which lets parse_page_content treat it as
	 * key or value text.
	 */
	public static int nest_int(char c){
		int nest = -1;
		switch(c){
		case '\'': nest = 0; break;
		case 'b': nest = 1; break;
		case 's': nest = 2; break;
		case 'i': nest = 3; break;
		case 'f': nest = 4; break;
		case 'l': nest = 5; break;
		case 'd': nest = 6; break;
		case '`': nest = 7; break;
		case '"': nest = 8; break;
		case '#': nest = 9; break;
		}
		return nest;
	}
	
	/**
	 * Numeric values are separated by single spaces and wrapped in the type's marker, so type 0
	 * with bytes {0x0A, 0xFF} gives '0a ff'.
	 */
	public static String content_str(byte[] bytes, byte type){
		page_builder.delete(0, page_builder.length());
		page_builder.append(nest_char(type));
		switch(type){
		case 0:
			for(int i=0;i<bytes.length;i++){
				if(i!=0)page_builder.append(' ');
				page_builder.append(hex_str(bytes[i]));
			}
			break;
		case 1:
			boolean[] booleans = ListVals.getBooleans(bytes);
			for(int i=0;i<booleans.length;i++){
				if(i!=0)page_builder.append(' ');
				page_builder.append(bool_str(booleans[i]));
			}
			break;
		case 2:
			short[] shorts = ListVals.getShorts(bytes);
			for(int i=0;i<shorts.length;i++){
				if(i!=0)page_builder.append(' ');
				page_builder.append(shorts[i]);
			}
			break;
		case 3:
			int[] ints = ListVals.getInts(bytes);
			for(int i=0;i<ints.length;i++){
				if(i!=0)page_builder.append(' ');
				page_builder.append(ints[i]);
			}
			break;
		case 4:
			float[] floats = ListVals.getFloats(bytes);
			for(int i=0;i<floats.length;i++){
				if(i!=0)page_builder.append(' ');
				page_builder.append(floats[i]);
			}
			break;
		case 5:
			long[] longs = ListVals.getLongs(bytes);
			for(int i=0;i<longs.length;i++){
				if(i!=0)page_builder.append(' ');
				page_builder.append(longs[i]);
			}
			break;
		case 6:
			double[] doubles = ListVals.getDoubles(bytes);
			for(int i=0;i<doubles.length;i++){
				if(i!=0)page_builder.append(' ');
				page_builder.append(doubles[i]);
			}
			break;
		case 7: page_builder.append(ListVals.getString(bytes, StandardCharsets.US_ASCII)); break;
		case 8: page_builder.append(ListVals.getString(bytes, StandardCharsets.UTF_8)); break;
		case 9: page_builder.append(ListVals.getString(bytes, StandardCharsets.UTF_16)); break;
		}
		page_builder.append(nest_char(type));
		return page_builder.toString();
	}
	
	/**
	 * A state machine on read_key and read_value: it first waits for a digit or '-', then reads
	 * key text up to a marker, then reads value text up to the same marker. For "12i3 4i" it
	 * stores key 12 with type 3 and the value "3 4" from ListVals.parseBytes_int. Text between
	 * entries that is neither a digit nor '-' is skipped, and an entry whose closing marker never
	 * comes is not stored.
	 */
	public static void parse_page_content(TreeMap<Long, ListVal> map, String content) throws Exception{
		boolean read_key = false;
		boolean read_value = false;
		int at = -1;
		long key = 0;
		int value_type = -1;
		String value = "";
		// Counts the entries stored so far, and is used only to name the entry in a key error.
		int log_entry_count = 0;
		boolean escape_char = false;
		StringBuilder value_builder = new StringBuilder();
		
		for(int i=0;i<content.length();i++){
			char c = content.charAt(i);
			
			if(!read_key && !read_value){
				if((c>='0'&&c<='9') || c=='-'){
					read_key = true;
					at = i;
				}
			}
			else if(read_key && !read_value){
				// Any character that is not a marker stays in the key, and trim removes spaces, so
				// "12 i" still reads key 12.
				int type = nest_int(c);
				if(type!=-1){
					read_value = true;
					value_type = type;
					try{
						key = Long.parseLong(content.substring(at, i).trim());
						at = i+1;
					}
					catch(NumberFormatException e){
						throw new Exception("Cannot parse key as a long at entry "+log_entry_count);
					}
				}
			}
			else if(read_key && read_value){
				// Only \t and \n become control characters, and every other escaped character is
				// kept as it is. A backslash therefore lets a value hold its own closing marker.
				if(escape_char){
					escape_char = false;
					char escaped_char = c;
					switch(c){
					case 't': escaped_char = '\t'; break;
					case 'n': escaped_char = '\n'; break;
					case '\\': escaped_char = '\\'; break;
					case '`': escaped_char = '`'; break;
					case '"': escaped_char = '"'; break;
					case '#': escaped_char = '#'; break;
					}
					value_builder.append(escaped_char);
				}else if(c=='\\'){
					escape_char = true;
				}else if(nest_int(c)==value_type){
					read_key = false;
					value = value_builder.toString();
					value_builder.delete(0, value_builder.length());
				}else{
					value_builder.append(c);
				}
			}
			
			// Runs on the same character that closed the value, because read_key has just been
			// cleared while read_value is still set.
			if(!read_key && read_value){
				byte[] bytes = null;
				try{				
					switch(value_type){
					case 0: bytes = ListVals.parseBytes_byte(value); break;
					case 1: bytes = ListVals.parseBytes_boolean(value); break;
					case 2: bytes = ListVals.parseBytes_short(value); break;
					case 3: bytes = ListVals.parseBytes_int(value); break;
					case 4: bytes = ListVals.parseBytes_float(value); break;
					case 5: bytes = ListVals.parseBytes_long(value); break;
					case 6: bytes = ListVals.parseBytes_double(value); break;
					case 7: bytes = ListVals.parseBytes_str(value, StandardCharsets.US_ASCII); break;
					case 8: bytes = ListVals.parseBytes_str(value, StandardCharsets.UTF_8); break;
					case 9: bytes = ListVals.parseBytes_str(value, StandardCharsets.UTF_16); break;
					}
				}
				catch(NumberFormatException e){
					throw new Exception("Cannot parse value as a "+type_names[value_type]+" at key "+key);
				}
				// TreeMap.put replaces an earlier value stored under the same key.
				map.put(key, new ListVal(bytes, value_type));
				
				log_entry_count++;
				// Clearing read_value sends the loop back to waiting for the next key.
				value_type = -1;
				key = 0;
				value = "";
				read_value = false;
			}
			
		}
	}
	
}
