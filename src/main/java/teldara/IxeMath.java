package teldara;

public class IxeMath {
	
	public static String rax(double v){
		return rax(v, 16, 3);
	}
	
	/**
	 * A string representation of v in the given radix.
	 * 
	 * @param v double
	 * @param radix int
	 * @param dot_precision int number of digits after the point
	 * @return String
	 */
	
	public static String rax(double v, int radix, int dot_precision){
		String rax = "";
		if(v==0)return "0";
		
		// Finds the position of the leading digit, for example 255 in radix 16 gives 1, so the
		// first digit is worth 16. The log is undefined for negative v.
		double primary_digit = Math.floor(Math.log(v) / Math.log(radix));
		// The log ratio can fall just below a whole number at an exact power, as for 1000 in radix 10.
		if(Math.pow(radix, primary_digit + 1) <= v) primary_digit++;
		
		double pow = Math.pow(radix, primary_digit);
		
		for(int i=0;i<=primary_digit;i++){
			int d = (int) (v / pow);
			// Digits above 9 are uppercase letters starting at 'A'.
			char c = (char) (( d > 9 ? ( 'A' + ( d - 10 ) ) : ( '0' + d ) ));
			rax = rax + c;
			v = v % pow;
			pow = pow / radix;
		}
		
		if(v>0){
			rax = rax + '.';
			// The fraction is truncated after dot_precision digits, not rounded.
			for(int i=0;i<dot_precision;i++){
				v = v * radix;
				int d = (int) v;
				char c = (char) (( d > 9 ? ( 'A' + ( d - 10 ) ) : ( '0' + d ) ));
				rax = rax + c;
				v = v % 1;
			}
		}
		
		return rax;
	}
	
	
}
