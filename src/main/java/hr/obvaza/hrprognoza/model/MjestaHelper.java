/*
 * Holds fixed tables of places grouped by county, each mapping an integer place code to a display
 * name, and converts between codes, names and counties. The twenty public static maps are the
 * shared data. The county-title list, the county lookups and the code/name searches all read these
 * maps. The searches scan the maps in one fixed county order, so the first match wins. Lookups
 * that find nothing fall back to Zagreb data instead of returning null. Two builders turn a place
 * code into forecast-page query strings: one derives a slug from the place name, with per-name
 * overrides, and the other passes codes above 2000 straight through.
 */
package hr.obvaza.hrprognoza.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and every map is public and mutable, so a put or remove by any caller
 * changes the result of every lookup method in this class.
 */
public class MjestaHelper {

    /*
     * NE DIRAJ!
     */
    public static final HashMap<Integer, String> bjelovarsko_bilogorska = new HashMap<Integer, String>() {{
        // Each map is filled by an instance initializer of an anonymous HashMap subclass. Values
        // are the exact names that every name-based method compares with equals, so spelling,
        // diacritics and bracketed suffixes must match what callers pass. Keys above 2000, such as
        // 14256, pass ECMWFpostoji; small keys such as 1002 do not.
        put(14256, "Bilogora");
        put(14253, "Bjelovar");
        put(1002, "Čazma");
        put(14258, "Daruvar");
        put(1004, "Garešnica");
        put(1005, "Grubišno Polje");
    }};

    /**
     * Within one map, a repeated key would let the later put replace the earlier name. Across
     * maps, a repeated key or name would be resolved by whichever county the search methods scan
     * first.
     */
    public static final HashMap<Integer, String> brodsko_posavska = new HashMap<Integer, String>() {{
        put(1050, "Brodski Stupnik");
        put(1051, "Davor");
        put(1052, "Nova Gradiška");
        put(1053, "Nova Kapela");
        put(1054, "Okučani");
        put(14370, "Slavonski Brod");
        put(1056, "Slavonski Šamac");
        put(1057, "Sredanci");
    }};

    public static final HashMap<Integer, String> dubrovacko_neretvanska = new HashMap<Integer, String>() {{
        put(1100, "Blato (Korčula)");
        put(1101, "Cavtat");
        put(14472, "Dubrovnik");
        put(1103, "Dubrovnik Čilipi (ZL)");
        put(1104, "Goveđari (NP Mljet)");
        put(1105, "Gruda");
        put(1106, "Koločep");
        put(1107, "Korčula");
        put(1108, "Korita (Mljet)");
        put(1109, "Kuna");
        put(1110, "Lastovo");
        put(1111, "Lopud");
        put(1112, "Lumbarda (Korčula)");
        put(1113, "Metković");
        put(1114, "Opuzen");
        put(1115, "Orebić");
        put(14462, "Ploče");
        put(1117, "Prevlaka");
        put(1118, "Rogotin");
        put(1119, "Slano");
        put(1120, "Ston");
        put(1121, "Uskoplje");
        put(1122, "Trstenik");
        put(1123, "Trsteno");
        put(1124, "Vela Luka (Korčula)");
    }};

    public static final HashMap<Integer, String> istarska = new HashMap<Integer, String>() {{
        put(1150, "Brijuni (NP Brijuni)");
        put(1151, "Buje");
        put(1152, "Buzet");
        put(1153, "Fažana");
        put(1154, "Grožnjan");
        put(1155, "Kanfanar");
        put(1156, "Labin");
        put(1157, "Lupoglav");
        put(1158, "Medulin");
        put(1159, "Motovun");
        put(1160, "Novigrad");
        put(14308, "Pazin");
        put(14301, "Poreč");
        put(14307, "Pula");
        put(1164, "Pula Loborika (ZL)");
        put(1165, "Rovinj");
        put(1166, "Savudrija");
        put(1167, "Umag");
        put(1168, "Vodnjan");
        put(1169, "Vrsar");
        put(1170, "Žminj");
    }};

    public static final HashMap<Integer, String> karlovacka = new HashMap<Integer, String>() {{
        put(1200, "Bosiljevo");
        put(1201, "Duga Resa");
        put(1202, "Generalski Stol");
        put(1203, "Josipdol");
        put(14232, "Karlovac");
        put(1205, "Klek");
        put(14328, "Ogulin");
        put(1207, "Ozalj");
        put(1208, "Slunj");
        put(1209, "Vojnić");
        put(1210, "Vukova Gorica");
    }};

    public static final HashMap<Integer, String> koprivnicko_krizevacka = new HashMap<Integer, String>() {{
        put(1250, "Đurđevac");
        put(14004, "Koprivnica");
        put(14248, "Križevci");
        put(1253, "Kloštar Podravski");
        put(1254, "Molve");
        put(1255, "Sveti Ivan Žabno");
        put(1256, "Virje");
    }};

    public static final HashMap<Integer, String> krapinsko_zagorska = new HashMap<Integer, String>() {{
        put(1300, "Donja Stubica");
        put(1301, "Đurmanec");
        put(1302, "Klanjec");
        put(14234, "Krapina");
        put(1304, "Macelj");
        put(1305, "Marija Bistrica");
        put(1306, "Pregrada");
        put(1307, "Sveti Križ Začretje");
        put(1308, "Tuhelj");
        put(1309, "Veliko Trgovišće");
        put(1310, "Zabok");
        put(1311, "Zlatar");
    }};

    public static final HashMap<Integer, String> licko_senjska = new HashMap<Integer, String>() {{
        put(1350, "Baške Oštarije");
        put(1351, "Brinje");
        put(1352, "Donji Lapac");
        put(1353, "Gornja Ploča");
        put(14330, "Gospić");
        put(1355, "Jablanac");
        put(1356, "Karlobag");
        put(1357, "Korenica");
        put(1358, "Krasno");
        put(1359, "Lički Osik");
        put(1360, "Novalja (Pag)");
        put(1361, "Otočac");
        put(1362, "Perušić");
        put(14009, "NP Plitvička jezera");
        put(1364, "Prizna");
        put(1365, "Senj");
        put(1366, "Sveti Rok");
        put(1367, "Udbina");
        put(1368, "Zavižan (NP Sj. Velebit)");
    }};

    public static final HashMap<Integer, String> medimurska = new HashMap<Integer, String>() {{
        put(14003, "Čakovec");
        put(1401, "Donja Dubrava");
        put(1402, "Goričan");
        put(1403, "Mursko Središće");
        put(1404, "Prelog");
        put(1405, "Sveti Martin");
    }};

    public static final HashMap<Integer, String> osjecko_baranjska = new HashMap<Integer, String>() {{
        put(14001, "Beli Manastir");
        put(1451, "Belišće");
        put(1452, "Bizovac");
        put(1453, "Dalj");
        put(1454, "Darda");
        put(1455, "Donji Miholjac");
        put(1456, "Đakovo");
        put(1457, "Našice");
        put(14279, "Osijek");
        put(1459, "Osijek Klisa (ZL)");
        put(1460, "Valpovo");
        put(1461, "Vardarac (Kopački rit)");
    }};

    public static final HashMap<Integer, String> pozesko_slavonska = new HashMap<Integer, String>() {{
        put(1500, "Kutjevo");
        put(1501, "Lipik");
        put(1502, "Pakrac");
        put(1503, "Pleternica");
        put(14999, "Požega");
        put(1505, "Velika");
    }};

    public static final HashMap<Integer, String> primorsko_goranska = new HashMap<Integer, String>() {{
        put(1550, "Bakar");
        put(1551, "Baška (Krk)");
        put(1552, "Bjelolasica - Begovo Razdolje");
        put(1553, "Cres");
        put(1554, "Crikvenica");
        put(1555, "Crni Lug (NP Risnjak)");
        put(1556, "Čabar");
        put(1557, "Čavle");
        put(14998, "Delnice");
        put(1559, "Fužine");
        put(1560, "Hreljin");
        put(1561, "Jelenje");
        put(1562, "Kostrena");
        put(1563, "Kraljevica");
        put(1564, "Križišće");
        put(14006, "Krk");
        put(1566, "Krk most");
        put(1567, "Kukuljanovo");
        put(1568, "Lopar (Rab)");
        put(1569, "Lovran");
        put(1570, "Lubenice (Cres)");
        put(1571, "Mali Lošinj");
        put(1572, "Mali Lošinj (ZL)");
        put(1573, "Malinska (Krk)");
        put(1574, "Matulji");
        put(1575, "Mošćenička Draga");
        put(1576, "Mrkopalj");
        put(1577, "Nerezine (Lošinj)");
        put(1578, "Novi Vinodolski");
        put(1579, "Opatija");
        put(1580, "Porozina (Cres)");
        put(1581, "Povile");
        put(1582, "Rab");
        put(1583, "Ravna Gora");
        put(14317, "Rijeka");
        put(1585, "Rijeka Omišalj (ZL)");
        put(1586, "Rupa");
        put(1587, "Selce");
        put(1588, "Severin na Kupi");
        put(1589, "Skrad");
        put(1590, "Unije");
        put(1591, "Urinj");
        put(1592, "Vela Učka (tunel Učka)");
        put(1593, "Vrbovsko");
    }};

    public static final HashMap<Integer, String> sisacko_moslavacka = new HashMap<Integer, String>() {{
        put(1600, "Dvor na Uni");
        put(1601, "Gvozd");
        put(1602, "Glina");
        put(1603, "Hrvatska Dubica");
        put(1604, "Hrvatska Kostajnica");
        put(1605, "Jasenovac");
        put(1606, "Kutina");
        put(1607, "Lekenik");
        put(1608, "Novska");
        put(1609, "Petrinja");
        put(1610, "Popovača");
        put(14244, "Sisak");
        put(1612, "Stružec");
        put(1613, "Topusko");
    }};

    public static final HashMap<Integer, String> splitsko_dalmatinska = new HashMap<Integer, String>() {{
        put(1650, "Baška Voda");
        put(1651, "Biševo");
        put(1652, "Bisko");
        put(1653, "Bol (Brač)");
        put(1654, "Brela");
        put(1655, "Cista Provo");
        put(1656, "Drvenik");
        put(1657, "Dugopolje");
        put(1658, "Gradac");
        put(1659, "Hvar");
        put(14457, "Imotski");
        put(1661, "Jelsa (Hvar)");
        put(1662, "Komiža (Vis)");
        put(1663, "Lovreć");
        put(14454, "Makarska");
        put(1665, "Milna (Brač)");
        put(1666, "Omiš");
        put(1667, "Palagruža");
        put(1668, "Podgora");
        put(1669, "Podstrana");
        put(1670, "Postira");
        put(1671, "Povlja");
        put(1672, "Prgomet");
        put(1673, "Ravča");
        put(14010, "Sinj");
        put(1675, "Solin");
        put(14445, "Split");
        put(1677, "Split Resnik (ZL)");
        put(1678, "Stari Grad (Hvar)");
        put(1679, "Sumartin (Brač)");
        put(1680, "Supetar (Brač)");
        put(1681, "Sutivan (Brač)");
        put(1682, "Šestanovac");
        put(1683, "Šolta");
        put(1684, "Trilj");
        put(1685, "Trogir");
        put(1686, "Tučepi");
        put(1687, "Vis");
        put(1688, "Vrgorac");
        put(1689, "Vrlika");
        put(1690, "Zagvozd");
        put(1691, "Žrnovnica");
    }};

    public static final HashMap<Integer, String> sibensko_kninska = new HashMap<Integer, String>() {{
        put(1950, "Drniš");
        put(14442, "Knin");
        put(1952, "Kornati (NP Kornati)");
        put(1953, "Lozovac (NP Krka)");
        put(1954, "Murter");
        put(1955, "Pirovac");
        put(1956, "Primošten");
        put(1957, "Rogoznica");
        put(1958, "Skradin");
        put(14438, "Šibenik");
        put(1960, "Tisno (Murter)");
        put(1961, "Tribunj");
        put(1962, "Vodice");
        put(1963, "Vrpolje");
        put(1964, "Zlarin");
        put(1965, "Žirje");
    }};

    public static final HashMap<Integer, String> varazdinska = new HashMap<Integer, String>() {{
        put(1700, "Bednja");
        put(1701, "Breznički Hum");
        put(1702, "Ivanec");
        put(1703, "Ludbreg");
        put(1704, "Novi Marof");
        put(1705, "Trakošćan");
        put(14246, "Varaždin");
        put(1707, "Varaždinske Toplice");
    }};

    public static final HashMap<Integer, String> viroviticko_podravska = new HashMap<Integer, String>() {{
        put(1750, "Čačinci");
        put(1751, "Gradina");
        put(1752, "Orahovica");
        put(1753, "Pitomača");
        put(1754, "Slatina");
        put(1755, "Suhopolje");
        put(14888, "Virovitica");
    }};

    public static final HashMap<Integer, String> vukovarsko_srijemska = new HashMap<Integer, String>() {{
        put(1800, "Babina Greda");
        put(14382, "Gradište");
        put(1802, "Gunja");
        put(1803, "Ilok");
        put(1804, "Lipovac");
        put(1805, "Tovarnik");
        put(1806, "Vinkovci");
        put(1807, "Vukovar");
        put(1808, "Županja");
    }};

    public static final HashMap<Integer, String> zadarska = new HashMap<Integer, String>() {{
        put(1850, "Benkovac");
        put(1851, "Biograd");
        put(1852, "Božava (Dugi otok)");
        put(14437, "Gračac");
        put(1854, "Ist");
        put(1855, "Maslenica");
        put(1856, "Molat");
        put(14007, "Nin");
        put(1858, "Obrovac");
        put(1859, "Olib");
        put(14008, "Pag");
        put(1861, "Pag most");
        put(1862, "Pakoštane");
        put(1863, "Polača");
        put(1864, "Posedarje");
        put(1865, "Povljana");
        put(1866, "Ražanac");
        put(1867, "Sali");
        put(1868, "Silba");
        put(1869, "Starigrad-Paklenica (NP)");
        put(1870, "Sukošan");
        put(1871, "Tkon (Pašman)");
        put(1872, "Ugljan");
        put(1873, "Vir");
        put(14428, "Zadar");
        put(1875, "Zadar Zemunik (ZL)");
    }};

    public static final HashMap<Integer, String> zagrabacka = new HashMap<Integer, String>() {{
        put(1900, "Bistra");
        put(1901, "Dugo Selo");
        put(1902, "Ivanić-Grad");
        put(1903, "Jastrebarsko");
        put(1904, "Komin");
        put(1905, "Kravarsko");
        put(1906, "Novi Zagreb");
        put(1907, "Pisarovina");
        put(1908, "Podsused");
        put(1909, "Pokupsko");
        put(1910, "Puntijarka");
        put(1911, "Rugvica");
        put(1912, "Samobor");
        put(1913, "Sesvete");
        put(1914, "Sveta Nedelja");
        put(1915, "Sveti Ivan Zelina");
        put(1916, "Velika Gorica");
        put(1917, "Vrbovec");
        // 14240 is also the fallback code of nazivMjestaUKod, and getECMWF7Url sends it in place
        // of 55555.
        put(14240, "Zagreb Grič");
        // 55555 is outside the numbering of its neighbours; ECMWFpostoji accepts it like any code
        // above 2000, while getAladin3Url derives the slug Zagreb_Maksimir from its name.
        put(55555, "Zagreb Maksimir");
        put(1920, "Zagreb Pleso (ZL)");
        put(1921, "Zaprešić");
    }};

    /**
     * Titles are in the same county order as the maps in the search methods. Each title is exactly
     * one of the strings zupanijaPoNazivuZupanije tests, so every entry here resolves to its own
     * map.
     */
    public static final List<CharSequence> naziviZupanija = new ArrayList<CharSequence>() {{
        add("Bjelovarsko Bilogorska županija");
        add("Brodsko-posavska županija");
        add("Dubrovačko-neretvanska županija");
        add("Istarska županija");
        add("Karlovačka županija");
        add("Koprivničko-križevačka županija");
        add("Krapinsko-zagorska županija");
        add("Ličko-senjska županija");
        add("Međimurska županija");
        add("Osječko-baranjska županija");
        add("Požeško-slavonska županija");
        add("Primorsko-goranska županija");
        add("Sisačko-moslavačka županija");
        add("Splitsko-dalmatinska županija");
        add("Šibensko-kninska županija");
        add("Varaždinska županija");
        add("Virovitičko-podravska županija");
        add("Vukovarsko-srijemska županija");
        add("Zadarska županija");
        add("Zagrebačka županija i Grad Zagreb");
    }};

    /**
     * Returns a new sorted list of the county's place names and leaves the map unchanged. An empty
     * map gives an empty list, and a null map throws NullPointerException at values().
     */
    public static List<CharSequence> mjestaUZupaniji(HashMap<Integer, String> zupanija) {
        List<CharSequence> list = new ArrayList<>();

        // Values are copied because HashMap iteration order is undefined; sorting the copy makes
        // the result the same on every call.
        for (String s : zupanija.values()) {
            list.add(s);
        }

        Collections.sort(list, new Comparator<CharSequence>() {
            @Override
            public int compare(CharSequence lhs, CharSequence rhs) {
                // String.compareTo orders by UTF-16 code unit, not by the Croatian alphabet, so
                // letters with diacritics sort after Z. For bjelovarsko_bilogorska the result is
                // Bilogora, Bjelovar, Daruvar, Garešnica, Grubišno Polje, Čazma, and in
                // koprivnicko_krizevacka Đurđevac comes last.
                return lhs.toString().compareTo(rhs.toString());
            }
        });

        return list;
    }

    /**
     * Finds the county map holding a place by exact, case-sensitive name and returns that shared
     * map object itself, so changes to the result change this class's data.
     */
    public static HashMap<Integer, String> zupanijaPoMjestu(String mjesto) {

        // The list is rebuilt on every call. Its order matches naziviZupanija and decides the
        // winner if the same name were stored in two counties.
        List<HashMap<Integer, String>> sveZupanije = new ArrayList<>();

        sveZupanije.add(bjelovarsko_bilogorska);
        sveZupanije.add(brodsko_posavska);
        sveZupanije.add(dubrovacko_neretvanska);
        sveZupanije.add(istarska);
        sveZupanije.add(karlovacka);
        sveZupanije.add(koprivnicko_krizevacka);
        sveZupanije.add(krapinsko_zagorska);
        sveZupanije.add(licko_senjska);
        sveZupanije.add(medimurska);
        sveZupanije.add(osjecko_baranjska);
        sveZupanije.add(pozesko_slavonska);
        sveZupanije.add(primorsko_goranska);
        sveZupanije.add(sisacko_moslavacka);
        sveZupanije.add(splitsko_dalmatinska);
        sveZupanije.add(sibensko_kninska);
        sveZupanije.add(varazdinska);
        sveZupanije.add(viroviticko_podravska);
        sveZupanije.add(vukovarsko_srijemska);
        sveZupanije.add(zadarska);
        sveZupanije.add(zagrabacka);

        for (HashMap<Integer, String> zupanija : sveZupanije) {
            for (String odredjenoMjesto : zupanija.values()) {
                // equals is called on the stored name, so a null mjesto never matches and reaches
                // the fallback instead of throwing.
                if (odredjenoMjesto.equals(mjesto)) return zupanija;
            }
        }

        // Unknown names fall back to the Zagreb county map, so a miss looks like a real Zagreb
        // place. For example, "Zagreb" alone is not a stored name and returns zagrabacka through
        // this line.
        return zagrabacka;
    }

    /**
     * Maps a county title to its map by exact string comparison; the tested strings match
     * naziviZupanija entry for entry. A null argument throws NullPointerException because equals
     * is called on it.
     */
    public static HashMap<Integer, String> zupanijaPoNazivuZupanije(String nazivZupanije) {

        if (nazivZupanije.equals("Bjelovarsko Bilogorska županija")) return bjelovarsko_bilogorska;
        else if (nazivZupanije.equals("Brodsko-posavska županija")) return brodsko_posavska;
        else if (nazivZupanije.equals("Dubrovačko-neretvanska županija")) return dubrovacko_neretvanska;
        else if (nazivZupanije.equals("Istarska županija")) return istarska;
        else if (nazivZupanije.equals("Karlovačka županija")) return karlovacka;
        else if (nazivZupanije.equals("Koprivničko-križevačka županija")) return koprivnicko_krizevacka;
        else if (nazivZupanije.equals("Krapinsko-zagorska županija")) return krapinsko_zagorska;
        else if (nazivZupanije.equals("Ličko-senjska županija")) return licko_senjska;
        else if (nazivZupanije.equals("Međimurska županija")) return medimurska;
        else if (nazivZupanije.equals("Osječko-baranjska županija")) return osjecko_baranjska;
        else if (nazivZupanije.equals("Požeško-slavonska županija")) return pozesko_slavonska;
        else if (nazivZupanije.equals("Primorsko-goranska županija")) return primorsko_goranska;
        else if (nazivZupanije.equals("Sisačko-moslavačka županija")) return sisacko_moslavacka;
        else if (nazivZupanije.equals("Splitsko-dalmatinska županija")) return splitsko_dalmatinska;
        else if (nazivZupanije.equals("Šibensko-kninska županija")) return sibensko_kninska;
        else if (nazivZupanije.equals("Varaždinska županija")) return varazdinska;
        else if (nazivZupanije.equals("Virovitičko-podravska županija")) return viroviticko_podravska;
        else if (nazivZupanije.equals("Vukovarsko-srijemska županija")) return vukovarsko_srijemska;
        else if (nazivZupanije.equals("Zadarska županija")) return zadarska;
        else if (nazivZupanije.equals("Zagrebačka županija i Grad Zagreb")) return zagrabacka;

        // Any other title falls back to the Zagreb county map, including one that differs only in
        // case or hyphenation; this is the same result as the last branch above.
        return zagrabacka;
    }

    /**
     * Scans every county's entries for the exact name and returns its code, the reverse of
     * kodMjestaUNaziv. Example: "Sisak" is found in sisacko_moslavacka and yields 14244.
     */
    public static Integer nazivMjestaUKod(String mjesto) {

        List<HashMap<Integer, String>> sveZupanije = new ArrayList<>();

        sveZupanije.add(bjelovarsko_bilogorska);
        sveZupanije.add(brodsko_posavska);
        sveZupanije.add(dubrovacko_neretvanska);
        sveZupanije.add(istarska);
        sveZupanije.add(karlovacka);
        sveZupanije.add(koprivnicko_krizevacka);
        sveZupanije.add(krapinsko_zagorska);
        sveZupanije.add(licko_senjska);
        sveZupanije.add(medimurska);
        sveZupanije.add(osjecko_baranjska);
        sveZupanije.add(pozesko_slavonska);
        sveZupanije.add(primorsko_goranska);
        sveZupanije.add(sisacko_moslavacka);
        sveZupanije.add(splitsko_dalmatinska);
        sveZupanije.add(sibensko_kninska);
        sveZupanije.add(varazdinska);
        sveZupanije.add(viroviticko_podravska);
        sveZupanije.add(vukovarsko_srijemska);
        sveZupanije.add(zadarska);
        sveZupanije.add(zagrabacka);

        for (HashMap<Integer, String> zupanija : sveZupanije) {
            for (Integer kod : zupanija.keySet()) {
                String odredjenoMjesto = zupanija.get(kod);
                // The stored name is the receiver of equals, so a null mjesto never matches and
                // ends at the fallback.
                if (odredjenoMjesto.equals(mjesto)) return kod;
            }
        }

        // Fallback when no name matches: the key of Zagreb Grič in zagrabacka.
        return 14240;
    }

    /**
     * Looks up a place name by code with a linear scan over each map's keys in county order, not
     * one get per map, and returns the name of the first equal key.
     */
    public static String kodMjestaUNaziv(int kod) {

        List<HashMap<Integer, String>> sveZupanije = new ArrayList<>();

        sveZupanije.add(bjelovarsko_bilogorska);
        sveZupanije.add(brodsko_posavska);
        sveZupanije.add(dubrovacko_neretvanska);
        sveZupanije.add(istarska);
        sveZupanije.add(karlovacka);
        sveZupanije.add(koprivnicko_krizevacka);
        sveZupanije.add(krapinsko_zagorska);
        sveZupanije.add(licko_senjska);
        sveZupanije.add(medimurska);
        sveZupanije.add(osjecko_baranjska);
        sveZupanije.add(pozesko_slavonska);
        sveZupanije.add(primorsko_goranska);
        sveZupanije.add(sisacko_moslavacka);
        sveZupanije.add(splitsko_dalmatinska);
        sveZupanije.add(sibensko_kninska);
        sveZupanije.add(varazdinska);
        sveZupanije.add(viroviticko_podravska);
        sveZupanije.add(vukovarsko_srijemska);
        sveZupanije.add(zadarska);
        sveZupanije.add(zagrabacka);

        for (HashMap<Integer, String> zupanija : sveZupanije) {
            for (Integer kodTrenutni : zupanija.keySet()) {
                // kodTrenutni is an Integer and kod an int, so == unboxes and compares values
                // rather than references; for example, 1052 returns "Nova Gradiška".
                if (kodTrenutni == kod) return zupanija.get(kodTrenutni);
            }
        }

        // "Zagreb" is not a stored name, so passing this fallback to nazivMjestaUKod reaches that
        // method's own fallback, 14240.
        return "Zagreb";
    }

    /**
     * Builds the query address of a print page for a place code. Each county block checks whether
     * the code is a key of that map. On a hit, it returns either a hard-coded code for listed
     * names or a slug from toUrlCompatibleString, behind the county's ASCII param value. Counties
     * are tried in the same order as the other searches, and the first map holding the code sets
     * the param.
     */
    public static String getAladin3Url(int kod) {

        // Every place hit is this prefix plus the county param and a code parameter; the final
        // fallback uses its own fixed literal instead.
        String baseURL = "http://prognoza.hr/tri_print.php?id=tri&param=";

        // Looping over keySet with == has the effect of containsKey followed by get: the block
        // returns on the first equal key and otherwise falls through to the next county.
        for (int i : bjelovarsko_bilogorska.keySet()) {
            if (i == kod) {

                // Overrides are matched on the stored name after the code matches, and they return
                // before slug derivation. The derived slug for Čazma would be Cazma, capitalized,
                // while this line returns the lowercase form.
                if (bjelovarsko_bilogorska.get(i).equals("Čazma")) return baseURL + "Bjelovarsko-bilogorska&code=cazma";

                String korisnoIme = bjelovarsko_bilogorska.get(i);
                // Example for 14253: "Bjelovar" has no bracket, space, hyphen or diacritic, so the
                // code parameter becomes code=Bjelovar.
                String slugDioURLa = toUrlCompatibleString(korisnoIme);

                return baseURL + "Bjelovarsko-bilogorska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : brodsko_posavska.keySet()) {
            if (i == kod) {
                String korisnoIme = brodsko_posavska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                // Example: 1052, "Nova Gradiška", becomes Nova_Gradiska, giving
                // param=Brodsko-posavska&code=Nova_Gradiska.
                return baseURL + "Brodsko-posavska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : dubrovacko_neretvanska.keySet()) {
            if (i == kod) {
                // Without this branch the derived slug would be Dubrovnik_Cilipi, because the
                // bracketed part is cut off. Any name whose page code differs from its derived
                // slug needs an explicit branch like this one.
                if (dubrovacko_neretvanska.get(i).equals("Dubrovnik Čilipi (ZL)")) return baseURL + "Dubrovacko-neretvanska&code=Zracna_luka_Dubrovni";
                if (dubrovacko_neretvanska.get(i).equals("Korita (Mljet)")) return baseURL + "Dubrovacko-neretvanska&code=Korita-NP_Mljet";
                String korisnoIme = dubrovacko_neretvanska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Dubrovacko-neretvanska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : istarska.keySet()) {
            if (i == kod) {
                // Pula Loborika (ZL) would otherwise derive Pula_Loborika, and Brijuni (NP
                // Brijuni) would derive just Brijuni.
                if (istarska.get(i).equals("Pula Loborika (ZL)")) return baseURL + "Istarska&code=Zracna_luka_Pula";
                if (istarska.get(i).equals("Brijuni (NP Brijuni)")) return baseURL + "Istarska&code=NP_Brijuni";
                String korisnoIme = istarska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Istarska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : karlovacka.keySet()) {
            if (i == kod) {
                String korisnoIme = karlovacka.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                // Example: Duga Resa (1201) derives Duga_Resa, and Vojnić (1209) derives Vojnic.
                return baseURL + "Karlovacka" + "&code=" + slugDioURLa;
            }
        }

        for (int i : koprivnicko_krizevacka.keySet()) {
            if (i == kod) {
                String korisnoIme = koprivnicko_krizevacka.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Koprivnicko-krizevacka" + "&code=" + slugDioURLa;
            }
        }

        for (int i : krapinsko_zagorska.keySet()) {
            if (i == kod) {
                String korisnoIme = krapinsko_zagorska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Krapinsko-zagorska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : licko_senjska.keySet()) {
            if (i == kod) {
                // Krasno would derive just Krasno; the override returns a longer code. Zavižan (NP
                // Sj. Velebit) has no override and derives Zavizan.
                if (licko_senjska.get(i).equals("Krasno")) return baseURL + "Licko-senjska&code=Krasno-NP_Sjeverni_V";
                String korisnoIme = licko_senjska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Licko-senjska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : medimurska.keySet()) {
            if (i == kod) {
                String korisnoIme = medimurska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                // The param here spells đ as dj, while toUrlCompatibleString maps đ to d, so the
                // param and slug rules for this letter differ.
                return baseURL + "Medjimurska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : osjecko_baranjska.keySet()) {
            if (i == kod) {
                // Vardarac (Kopački rit) would derive just Vardarac because the bracket is cut;
                // the override keeps the bracketed part in its code.
                if (osjecko_baranjska.get(i).equals("Osijek Klisa (ZL)")) return baseURL + "Osjecko-baranjska&code=Zracna_luka_Osijek";
                if (osjecko_baranjska.get(i).equals("Vardarac (Kopački rit)")) return baseURL + "Osjecko-baranjska&code=Vardarac-Kopacki_rit";
                String korisnoIme = osjecko_baranjska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Osjecko-baranjska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : pozesko_slavonska.keySet()) {
            if (i == kod) {
                String korisnoIme = pozesko_slavonska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Pozesko-slavonska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : primorsko_goranska.keySet()) {
            if (i == kod) {
                // Seven Primorsko-goranska names take fixed codes. For example, Krk most would
                // otherwise derive Krk_most, and Čabar would derive Cabar instead of the lowercase
                // cabar returned here.
                if (primorsko_goranska.get(i).equals("Bjelolasica - Begovo Razdolje")) return baseURL + "Primorsko-goranska&code=Bjelolasica-Begovo_R";
                if (primorsko_goranska.get(i).equals("Crni Lug (NP Risnjak)")) return baseURL + "Primorsko-goranska&code=Crni_Lug-NP_Risnjak";
                if (primorsko_goranska.get(i).equals("Mali Lošinj (ZL)")) return baseURL + "Primorsko-goranska&code=Zracna_luka_Mali_Los";
                if (primorsko_goranska.get(i).equals("Rijeka Omišalj (ZL)")) return baseURL + "Primorsko-goranska&code=Zracna_luka_Rijeka";
                if (primorsko_goranska.get(i).equals("Vela Učka (tunel Učka)")) return baseURL + "Primorsko-goranska&code=Ucka_tunel";
                if (primorsko_goranska.get(i).equals("Čabar")) return baseURL + "Primorsko-goranska&code=cabar";
                if (primorsko_goranska.get(i).equals("Krk most")) return baseURL + "Primorsko-goranska&code=Most_Krk";
                String korisnoIme = primorsko_goranska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                // Example: Mali Lošinj (1571) derives Mali_Losinj, and Baška (Krk) derives Baska
                // because the bracketed part is dropped.
                return baseURL + "Primorsko-goranska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : sisacko_moslavacka.keySet()) {
            if (i == kod) {
                String korisnoIme = sisacko_moslavacka.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Sisacko-moslavacka" + "&code=" + slugDioURLa;
            }
        }

        for (int i : splitsko_dalmatinska.keySet()) {
            if (i == kod) {
                // Five overrides. For example, Stari Grad (Hvar) would derive Stari_Grad, and
                // Postira would derive Postira, but other codes are returned.
                if (splitsko_dalmatinska.get(i).equals("Split Resnik (ZL)")) return baseURL + "Splitsko-dalmatinska&code=Zracna_luka_Split";
                if (splitsko_dalmatinska.get(i).equals("Stari Grad (Hvar)")) return baseURL + "Splitsko-dalmatinska&code=Starigrad";
                if (splitsko_dalmatinska.get(i).equals("Šestanovac")) return baseURL + "Splitsko-dalmatinska&code=sestanovac";
                // The code returned for Podgora is not derived from the name Podgora, so no slug
                // rule could produce it.
                if (splitsko_dalmatinska.get(i).equals("Podgora")) return baseURL + "Splitsko-dalmatinska&code=Zivogosce";
                if (splitsko_dalmatinska.get(i).equals("Postira")) return baseURL + "Splitsko-dalmatinska&code=Postire";
                String korisnoIme = splitsko_dalmatinska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Splitsko-dalmatinska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : sibensko_kninska.keySet()) {
            if (i == kod) {
                if (sibensko_kninska.get(i).equals("Kornati (NP Kornati)")) return baseURL + "Sibensko-kninska&code=NP_Kornati";
                if (sibensko_kninska.get(i).equals("Lozovac (NP Krka)")) return baseURL + "Sibensko-kninska&code=Lozovac-NP_Krka";
                // Žirje would derive Zirje; the override returns lowercase zirje.
                if (sibensko_kninska.get(i).equals("Žirje")) return baseURL + "Sibensko-kninska&code=zirje";
                String korisnoIme = sibensko_kninska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Sibensko-kninska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : varazdinska.keySet()) {
            if (i == kod) {
                String korisnoIme = varazdinska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Varazdinska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : viroviticko_podravska.keySet()) {
            if (i == kod) {
                // Čačinci would derive Cacinci; the override returns lowercase cacinci.
                if (viroviticko_podravska.get(i).equals("Čačinci")) return baseURL + "Viroviticko-podravska&code=cacinci";
                String korisnoIme = viroviticko_podravska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Viroviticko-podravska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : vukovarsko_srijemska.keySet()) {
            if (i == kod) {
                String korisnoIme = vukovarsko_srijemska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                // Example: Vukovar (1807) derives Vukovar, and Županja (1808) derives Zupanja.
                return baseURL + "Vukovarsko-srijemska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : zadarska.keySet()) {
            if (i == kod) {
                // Starigrad-Paklenica (NP) would derive Starigrad_Paklenica, because the hyphen
                // becomes an underscore; the override keeps a hyphenated code.
                if (zadarska.get(i).equals("Starigrad-Paklenica (NP)")) return baseURL + "Zadarska&code=Starigrad-NP_Pakleni";
                if (zadarska.get(i).equals("Zadar Zemunik (ZL)")) return baseURL + "Zadarska&code=Zracna_luka_Zadar";
                if (zadarska.get(i).equals("Pag most")) return baseURL + "Zadarska&code=Most_Pag";
                String korisnoIme = zadarska.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Zadarska" + "&code=" + slugDioURLa;
            }
        }

        for (int i : zagrabacka.keySet()) {
            if (i == kod) {
                // Zagreb Grič (14240) would derive Zagreb_Gric; the override returns plain Zagreb.
                // Zagreb Maksimir (55555) has no override and derives Zagreb_Maksimir.
                if (zagrabacka.get(i).equals("Zagreb Grič")) return baseURL + "Zagrebacka&code=Zagreb";
                if (zagrabacka.get(i).equals("Zagreb Pleso (ZL)")) return baseURL + "Zagrebacka&code=Zracna_luka_Zagreb";
                if (zagrabacka.get(i).equals("Sveta Nedelja")) return baseURL + "Zagrebacka&code=Sveta_Nedjelja";
                String korisnoIme = zagrabacka.get(i);
                String slugDioURLa = toUrlCompatibleString(korisnoIme);
                return baseURL + "Zagrebacka" + "&code=" + slugDioURLa;
            }
        }

        // Reached only when kod is a key of no map. The result is a fixed literal, not built from
        // baseURL, with Zagrebacka and Zagreb as its parameters.
        return "http://prognoza.hr/tri_karta.php?id=tri&param=Zagrebacka&code=Zagreb";
    }

    /**
     * Derives a slug from a display name. It drops everything from the first
     * space-plus-opening-bracket onward, turns spaces and hyphens into underscores, and replaces
     * the listed diacritic letters with their ASCII base letters, keeping case. Other characters
     * pass through unchanged.
     */
    private static String toUrlCompatibleString(String str) {

        // indexOf is tested first because substring with an end of -1 would throw; a bracket not
        // preceded by a space is kept.
        if (str.indexOf(" (") != -1) str = str.substring(0, str.indexOf(" ("));

        // No replacement produces a character another one targets, so the order of these calls
        // does not change the result. Example: "Bjelolasica - Begovo Razdolje" becomes
        // Bjelolasica___Begovo_Razdolje, with three underscores from space, hyphen, space. No
        // percent-encoding is applied.
        str = str.replace(" ", "_").replace("-", "_")
                .replace("Ć", "C").replace("ć", "c")
                .replace("Č", "C").replace("č", "c")
                .replace("Đ", "D").replace("đ", "d")
                .replace("Š", "S").replace("š", "s")
                .replace("Ž", "Z").replace("ž", "z");

        return str;
    }

    /**
     * Returns a print-page address that carries the place code itself, or an empty string. The
     * result is non-empty exactly when ECMWFpostoji(kod) is true, so either call can serve as the
     * test.
     */
    public static String getECMWF7Url(int kod) {

        // Codes above 2000 are appended directly: 14253 gives code=14253, 55555 is sent as 14240,
        // and 1002, zero or negative codes give the empty string.
        String urlBase = "http://prognoza.hr/sedam_print.php?id=sedam&param=Hrvatska&code=";

        // takve rute nemaju relevantnu ECMWF prognozu
        if (kod > 2000 && kod != 55555) return urlBase + kod;
        else if (kod == 55555) return "http://prognoza.hr/sedam_print.php?id=sedam&param=Hrvatska&code=14240";
        else return "";
    }

    /**
     * True for any code above 2000, including 55555. 2000 itself, the small place codes such as
     * 1002, zero and negatives all give false.
     */
    public static boolean ECMWFpostoji(int kod) {

        // takve rute nemaju relevantnu ECMWF prognozu
        if (kod > 2000) return true;
        else return false;
    }
}
