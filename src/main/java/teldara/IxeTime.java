/*
 * Gives a time as a count of half days since a fixed date, times 0x10000, plus the position within
 * the current half day in 0x10000 units. The major and string methods read this value hex digit by
 * hex digit, and parse turns a hex string back into it.
 */
package teldara;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

public class IxeTime {
	
	public static long now(){
		// Each whole day counts as two half days.
		long days = ChronoUnit.DAYS.between(LocalDate.of(1992, 3, 20), LocalDate.now()) * 2;
		LocalTime time = LocalTime.now();
		// 1.517037037 is about 131072/86400, so a full day spans 0x20000 units. Noon, at 43200 s,
		// gives 65536, which is the second half day.
		double t = (time.getHour()*3600.0 + time.getMinute()*60.0 + time.getSecond() + time.getNano()/1e9) * 1.517037037;
		
		long half_day = 0x10000;
		
		// The afternoon becomes one more half day, so t stays below 0x10000 and fits four hex
		// digits.
		if(t>=half_day){
			t -= half_day;
			days++;
		}
		
		// These four steps keep the integer part of t. For t=4660.7 they give 0x1234.
		long hex_time = (int)(t % 16);
		t /= 16;
		
		hex_time += (int)(t % 16)*16;
		t /= 16;
		
		hex_time += (int)(t % 16)*256;
		t /= 16;
		
		hex_time += (int)(t % 16)*4096;
		
		// Hex digits above the fourth therefore count half days.
		return hex_time + days * half_day;
	}
	
	/**
	 * Returns hex digit number major, counting from the least significant, so major(1, 0x1234)
	 * gives 3.
	 */
	public static int major(int major, long time){
		return (int)(time / (long)Math.pow(16, major) % 16);
	}
	
	public static String str_major(long time){
		if(time>=0x100000000L){
			// values beyond eight hex digits are shown with twelve
			return String.format("%c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c", hex(major(11, time)), hex(major(10, time)), hex(major(9, time)), hex(major(8, time)), hex(major(7, time)), hex(major(6, time)), hex(major(5, time)), hex(major(4, time)), hex(major(3, time)), hex(major(2, time)), hex(major(1, time)), hex(major(0, time)));
		}
		
		// Prints eight uppercase digits, separated by a bullet with a text variation selector.
		return String.format("%c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c \u2022\uFE0E %c", hex(major(7, time)), hex(major(6, time)), hex(major(5, time)), hex(major(4, time)), hex(major(3, time)), hex(major(2, time)), hex(major(1, time)), hex(major(0, time)));
	}
	
	public static String str_major_raw(long time){
		if(time>=0x100000000L){
			// values beyond eight hex digits are shown with twelve
			return String.format("%c%c%c%c%c%c%c%c%c%c%c%c", hex(major(11, time)), hex(major(10, time)), hex(major(9, time)), hex(major(8, time)), hex(major(7, time)), hex(major(6, time)), hex(major(5, time)), hex(major(4, time)), hex(major(3, time)), hex(major(2, time)), hex(major(1, time)), hex(major(0, time)));
		}
		
		return String.format("%c%c%c%c%c%c%c%c", hex(major(7, time)), hex(major(6, time)), hex(major(5, time)), hex(major(4, time)), hex(major(3, time)), hex(major(2, time)), hex(major(1, time)), hex(major(0, time)));
	}
	
	private static char hex(int x){
		if(x<10)return (char)('0'+x);
		return (char)('A'+x-10);
	}
	
	/**
	 * Gives uppercase hex with no leading zeros, "0" for zero, and an empty string for a negative
	 * x.
	 */
	private static String hexes(int x){
		if(x==0)return "0";
		String hexes = "";
		while(x>0){
			hexes = hex(x%16) + hexes;
			x /= 16;
		}
		return hexes;
	}
	
	/**
	 * Reads from the last character, with each digit worth 16 times the one after it, and takes
	 * either letter case. An empty string gives 0.
	 */
	public static long parse(String value) throws Exception{
		long pow = 1;
		long time = 0;
		
		for(int i=value.length()-1;i>=0;i--){
			char c = value.charAt(i);
			
			if(c>='0' && c<='9')      time += pow * (c - '0');
			else if(c>='a' && c<='f') time += pow * (c - 'a' + 10);
			else if(c>='A' && c<='F') time += pow * (c - 'A' + 10);
			else throw new Exception("Invalid digit");
			
			pow *= 16;
		}
		
		return time;
	}
	
}
