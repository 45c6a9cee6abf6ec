/*
 * Reads values from meta strings by name, builds meta strings from name and value pairs, and reads
 * NAME=number arguments.
 */
package teldara;

public class IxeMeta {
	
	// Meta strings are sequences of name{value} entries.
	
	public static String[] parse(String meta, String[] names){
		// Results line up with names: a name that is never found stays null, and a later entry
		// with the same name overwrites an earlier one.
		String[] parse = new String[names.length];
		
		// Brace depth lets inner braces belong to the value, so "a{x{y}}" gives "x{y}" for a. A
		// name is the text after the previous top-level '}', matched ignoring case.
		int nest = 0;
		int nest_at = -1;
		int index = -1;
		for(int i=0;i<meta.length();i++){
			char c = meta.charAt(i);
			if(c=='{'){
				if(nest==0){
					index = -1;
					String name = meta.substring(nest_at+1, i);
					for(int j=0;j<names.length;j++){
						if(name.equalsIgnoreCase(names[j])){
							index = j;
							break;
						}
					}
					nest_at = i;
				}
				nest++;
			}else if(c=='}'){
				if(nest==1){
					if(index!=-1)parse[index] = meta.substring(nest_at+1, i);
					nest_at = i;
				}
				nest--;
			}
		}
		
		return parse;
	}
	
	/**
	 * Returns the number after '=' in the first argument whose name matches, ignoring case, so
	 * "w=12" gives 12, or -1 if none matches.
	 */
	public static int meta(String[] args, String name){
		name = name.toUpperCase();
		for(int i=0;i<args.length;i++){
			String[] split = args[i].toUpperCase().split("=");
			if(split[0].equalsIgnoreCase(name))return Integer.parseInt(split[1]);
		}
		return -1;
	}
	
	/**
	 * Takes names and values in alternating order, and a last unpaired element is dropped by
	 * length/2.
	 */
	public static String meta(String...meta){
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<meta.length/2;i++){
			builder.append(meta[2*i]);
			builder.append('{');
			builder.append(meta[2*i+1]);
			builder.append('}');
		}
		return builder.toString();
	}
	
}
