package teldara;

public class Ixe {
	
	/**
	 * Holds value within min..max, for example -1 in 0..4 gives 0 and 5 gives 4.
	 */
	public static int clamp(int value, int min, int max){
		return Math.max(min, Math.min(max, value));
	}
	
	/**
	 * An index valid in a list of size entries: index itself when it is in range, else the
	 * nearest end.
	 */
	public static int safe_index(int index, int size){
		return clamp(index, 0, size - 1);
	}
	
}
