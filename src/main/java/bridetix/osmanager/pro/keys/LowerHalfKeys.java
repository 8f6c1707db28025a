/*
 * Holds the single-letter strings n through z as public static fields and inherits a through m
 * from FirstHalfKeys, so subclasses reach the whole alphabet.
 */
package bridetix.osmanager.pro.keys;

public class LowerHalfKeys extends FirstHalfKeys {
    public static String letterN = "n" ;
    public static String letterO = "o" ;
    public static String letterP = "p" ;
    public static String letterQ = "q" ;
    public static String letterR = "r" ;
    public static String letterS = "s" ;
    public static String letterT = "t" ;
    public static String letterU = "u" ;
    public static String letterV = "v" ;
    public static String letterW = "w" ;
    public static String letterX = "x" ;
    public static String letterY = "y" ;
    public static String letterZ = "z" ;
}
