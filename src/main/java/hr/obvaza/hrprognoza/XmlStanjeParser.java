/*
 * Turns a list position into a numeric code and a numeric code into a place name, each through a
 * fixed switch table. Chaining them maps a position to a name, for example position 10 gives code
 * 14006, which gives "Malinska".
 */
package hr.obvaza.hrprognoza;

public class XmlStanjeParser{
  /**
   * Returns the name for a known code; the final local makes the compiler check that every branch
   * assigns exactly once.
   */
  public static String kodUNaziv(int kodGrada){
    final String naziv;
    switch (kodGrada) {
    case   55555: naziv="Zagreb-Maksimir"; break;
    case   14232: naziv="Karlovac"; break;
    case   14234: naziv="Krapina"; break;
    case   14240: naziv="Zagreb Grič"; break;
    case   14244: naziv="Sisak"; break;
    case   14246: naziv="Varaždin"; break;
    case   14248: naziv="Križevci"; break;
    case   14253: naziv="Bjelovar"; break;
    case   14256: naziv="Bilogora"; break;
    case   14258: naziv="Daruvar"; break;
    case   14279: naziv="Osijek"; break;
    case   14308: naziv="Pazin"; break;
    case   14317: naziv="Rijeka"; break;
    case   14328: naziv="Ogulin"; break;
    case   14330: naziv="Gospić"; break;
    case   14370: naziv="Slavonski Brod"; break;
    case   14382: naziv="Gradište-Županja"; break;
    case   14428: naziv="Zadar"; break;
    case   14438: naziv="Šibenik"; break;
    case   14442: naziv="Knin"; break;
    case   14445: naziv="Split"; break;
    case   14454: naziv="Makarska"; break;
    case   14462: naziv="Ploče"; break;
    case   14472: naziv="Dubrovnik"; break;
    case   14006: naziv="Malinska"; break;
    // Any unlisted code, including zero or negatives, yields "Zagreb", which differs from the
    // "Zagreb Grič" returned for 14240.
    default:  naziv="Zagreb";
    }
    return naziv;
  }

  /**
   * Valid positions run from 0 to 24, each returning a code that kodUNaziv lists.
   */
  public static int pozicijaUKod(int pos) {
    final int kod;
    switch (pos) {
    case  0: kod=14256; break;
    case  1: kod=14253; break;
    case  2: kod=14258; break;
    case  3: kod=14472; break;
    case  4: kod=14330; break;
    case  5: kod=14382; break;
    case  6: kod=14232; break;
    case  7: kod=14442; break;
    case  8: kod=14234; break;
    case  9: kod=14248; break;
    case 10: kod=14006; break;
    case 11: kod=14454; break;
    case 12: kod=14328; break;
    case 13: kod=14279; break;
    case 14: kod=14308; break;
    case 15: kod=14462; break;
    case 16: kod=14317; break;
    case 17: kod=14244; break;
    case 18: kod=14370; break;
    case 19: kod=14445; break;
    case 20: kod=14438; break;
    case 21: kod=14246; break;
    case 22: kod=14428; break;
    case 23: kod=14240; break;
    case 24: kod=55555; break;
    // Out-of-range positions such as -1 or 25 fall back to 14240, so kodUNaziv then gives "Zagreb
    // Grič".
    default: kod=14240;
    }
    return kod;
  }


}
