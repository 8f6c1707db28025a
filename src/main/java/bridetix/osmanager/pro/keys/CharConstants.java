/*
 * Extends the FirstHalfKeys and LowerHalfKeys chain, so through this class every lowercase letter
 * is reachable as a static String field. So are the uppercase letters declared here, the digits 0
 * to 9, and the colon, underscore, dot, slash and double-slash strings.
 */
package bridetix.osmanager.pro.keys;

public class CharConstants extends LowerHalfKeys {
    /**
     * The fields are public static but not final, so any code can reassign one and every later
     * reader sees the new value.
     */
    public static String colonSep = ":" ;
    public static String underscoreSep = "_" ;
    public static String dotSep  = "." ;
    public static String upperA = "A" ;
    public static String upperC = "C" ;
    public static String upperD = "D" ;
    public static String upperE = "E" ;
    public static String upperH = "H" ;
    public static String upperI = "I" ;
    public static String upperJ = "J" ;
    public static String upperK = "K" ;
    public static String digitOne = "1" ;
    public static String digitTwo = "2" ;
    public static String digitThree = "3" ;
    public static String digitFour = "4" ;
    public static String digitFive = "5" ;
    public static String digitSix = "6" ;
    public static String digitSeven = "7" ;
    public static String digitEight = "8" ;
    public static String digitNine = "9" ;
    public static String digitZero = "0" ;
    public static String slashSep = "/" ;
    public static String doubleSlashSep = "//" ;
}
