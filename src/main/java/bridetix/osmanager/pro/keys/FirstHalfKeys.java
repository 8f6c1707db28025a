/*
 * Holds the single-letter strings a through m as public static fields; LowerHalfKeys extends it
 * with n through z, and CharConstants extends that.
 */
package bridetix.osmanager.pro.keys;

public class FirstHalfKeys {
    public static String letterA = "a" ;
    public static String letterB = "b" ;
    public static String letterC = "c" ;
    public static String letterD = "d" ;
    public static String letterE = "e" ;
    public static String letterF = "f" ;
    public static String letterG = "g" ;
    public static String letterH = "h" ;
    public static String letterI = "i" ;
    public static String letterJ = "j" ;
    public static String letterK = "k" ;
    public static String letterL = "l" ;
    public static String letterM = "m" ;
}
