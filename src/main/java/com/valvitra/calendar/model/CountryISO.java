/*
 * Holds static lookup tables that translate between country names, short country codes,
 * three-letter and two-letter ISO country codes, and time-zone IDs. All of them are filled once,
 * when the class is initialized. The first static block fills the name-to-code table, inverts it
 * into a code-to-name table, adds one alias, and then fills the three-letter-to-two-letter table;
 * the second static block fills the display-name-to-zone table. Free-text names reach the name
 * table through getCountryShortCode, which normalizes them with toLowerCaseCountryName first. The
 * other tables are read straight from their public fields or, for zones, through getTimeZone. All
 * four tables are shared, mutable static HashMaps, so a change made by one caller is seen by every
 * other caller.
 */
package com.valvitra.calendar.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Contains mapping info from countries to short codes
 */
public class CountryISO {

    /**
     * Keys are lower-case names with underscores in place of spaces, which is the form
     * toLowerCaseCountryName produces, so the key 'united_states' is reached from the input
     * 'United States'. Lookups are exact after normalization: a name that is not a key here yields
     * null from HashMap.get, not an exception. Values are the codes that shortCodesCountry is
     * later built from, so whatever string is written as a value here becomes a key there, letter
     * for letter.
     */
    public static Map<String, String> countryShortCodes = new HashMap<>();
    /**
     * Reverse of countryShortCodes, built from it by the loop at the end of the first static block
     * rather than written out by hand, so adding a name to the forward table is enough to make its
     * code resolvable here. Values come back in the underscored lower-case form, for example 'US'
     * gives 'united_states', not a display name; a caller that wants 'United States' must convert
     * it. When two names share one code, this table keeps only one of them for that code.
     */
    public static Map<String, String> shortCodesCountry = new HashMap<>();
    /**
     * Maps upper-case three-letter ISO codes to two-letter ones. Keys are matched exactly with no
     * normalization, so 'USA' gives 'US' while 'usa' or ' USA' gives null. This table lists places
     * the name table does not, so chaining into shortCodesCountry can end in null: 'DEU' gives
     * 'DE', which gives 'germany', but 'AIA' gives 'AI', for which the reverse table has no entry.
     */
    public static Map<String, String> countryISO3ToISO2 = new HashMap<>();
    /**
     * Keys are display-style names: capitalized, with spaces, and for countries with more than one
     * zone a suffix naming the zone, as in 'Brazil - Manaus'. Values are time-zone IDs in the
     * Area/Location form of the IANA time-zone database. Keys are not in the underscored form of
     * the other tables, so a name normalized by toLowerCaseCountryName will not match here:
     * 'United Kingdom' finds 'Europe/London', but 'united_kingdom' gives null.
     */
    public static Map<String, String> countryTimezones = new HashMap<>();

    static {
        // The field initializers above run before this block because static initializers execute
        // in source order, so each map already exists when these puts run. A repeated key in any
        // of these put sequences silently replaces the earlier value, since HashMap keeps only the
        // last value per key. If any statement here threw, class initialization would fail with
        // ExceptionInInitializerError, and later uses of the class would get NoClassDefFoundError.
        countryShortCodes.put("afghanistan", "AF");
        countryShortCodes.put("american_samoa", "AS");
        countryShortCodes.put("albania", "AL");
        countryShortCodes.put("algeria", "DZ");
        countryShortCodes.put("andorra", "AD");
        countryShortCodes.put("angola", "AO");
        countryShortCodes.put("antigua_and_barbuda", "AG");
        countryShortCodes.put("argentina", "AR");
        countryShortCodes.put("armenia", "AM");
        countryShortCodes.put("aruba", "AW");
        countryShortCodes.put("australia", "AU");
        countryShortCodes.put("austria", "AT");
        countryShortCodes.put("azerbaijan", "AZ");
        countryShortCodes.put("bahamas", "BS");
        countryShortCodes.put("bahrain", "BH");
        countryShortCodes.put("bangladesh", "BD");
        countryShortCodes.put("barbados", "BB");
        countryShortCodes.put("belarus", "BY");
        countryShortCodes.put("belgium", "BE");
        countryShortCodes.put("belize", "BZ");
        countryShortCodes.put("benin", "BJ");
        countryShortCodes.put("bermuda", "BM");
        countryShortCodes.put("bhutan", "BT");
        countryShortCodes.put("bolivia", "BO");
        countryShortCodes.put("bosnia_and_herzegovina", "BA");
        countryShortCodes.put("botswana", "BW");
        countryShortCodes.put("brazil", "BR");
        countryShortCodes.put("brunei", "BN");
        countryShortCodes.put("bulgaria", "BG");
        countryShortCodes.put("burkina_faso", "BF");
        countryShortCodes.put("burundi", "BI");
        // No rule here derives a code from the spelling of a name; 'cambodia' gives 'KH'. A name
        // that is not a key cannot be resolved by guessing letters, and it has to be added as its
        // own entry.
        countryShortCodes.put("cambodia", "KH");
        countryShortCodes.put("cameroon", "CM");
        countryShortCodes.put("canada", "CA");
        countryShortCodes.put("cape_verde", "CV");
        countryShortCodes.put("cayman_islands", "KY");
        countryShortCodes.put("central_african_republic", "CF");
        countryShortCodes.put("chad", "TD");
        countryShortCodes.put("chile", "CL");
        countryShortCodes.put("china", "CN");
        countryShortCodes.put("colombia", "CO");
        countryShortCodes.put("comoros", "KM");
        // The bare key 'congo' maps to 'CD', while the separate key 'republic_of_the_congo'
        // further down maps to 'CG'. An input of 'Congo' therefore normalizes to 'congo' and
        // resolves to 'CD'.
        countryShortCodes.put("congo", "CD");
        countryShortCodes.put("costa_rica", "CR");
        countryShortCodes.put("croatia", "HR");
        countryShortCodes.put("cuba", "CU");
        countryShortCodes.put("cyprus", "CY");
        countryShortCodes.put("czech_republic", "CZ");
        countryShortCodes.put("denmark", "DK");
        countryShortCodes.put("djibouti", "DJ");
        countryShortCodes.put("dominica", "DM");
        countryShortCodes.put("dominican_republic", "DOM");
        countryShortCodes.put("east_timor", "TL");
        countryShortCodes.put("ecuador", "EC");
        countryShortCodes.put("egypt", "EG");
        countryShortCodes.put("el_salvador", "SV");
        countryShortCodes.put("equatorial_guinea", "GQ");
        countryShortCodes.put("eritrea", "ER");
        countryShortCodes.put("estonia", "EE");
        countryShortCodes.put("ethiopia", "ET");
        countryShortCodes.put("faroe_islands", "FO");
        countryShortCodes.put("fiji", "FJ");
        countryShortCodes.put("finland", "FI");
        countryShortCodes.put("france", "FR");
        countryShortCodes.put("french_polynesia", "FP");
        countryShortCodes.put("gabon", "GA");
        countryShortCodes.put("gambia", "GM");
        countryShortCodes.put("georgia", "GE");
        countryShortCodes.put("germany", "DE");
        countryShortCodes.put("ghana", "GH");
        countryShortCodes.put("greece", "GR");
        countryShortCodes.put("greenland", "GL");
        countryShortCodes.put("grenada", "GD");
        // Values need not be two letters. This one is a single letter, and others in this table
        // have three or four, as for isle_of_man, northern_mariana_islands and
        // saint_vincent_and_the_grenadines. The reverse table gets keys of exactly the same
        // length, so a lookup there must pass the value as written here, and code that splits or
        // checks codes must not assume a fixed width.
        countryShortCodes.put("guam", "G");
        countryShortCodes.put("guatemala", "GT");
        countryShortCodes.put("guinea", "GN");
        countryShortCodes.put("guinea_bissau", "GW");
        countryShortCodes.put("guyana", "GY");
        countryShortCodes.put("haiti", "HT");
        countryShortCodes.put("honduras", "HN");
        countryShortCodes.put("hong_kong", "HK");
        countryShortCodes.put("hungary", "HU");
        countryShortCodes.put("iceland", "IS");
        countryShortCodes.put("isle_of_man", "IOM");
        countryShortCodes.put("india", "IN");
        countryShortCodes.put("indonesia", "ID");
        countryShortCodes.put("iran", "IR");
        countryShortCodes.put("iraq", "IQ");
        countryShortCodes.put("ireland", "IE");
        countryShortCodes.put("israel", "IL");
        countryShortCodes.put("italy", "IT");
        // Input has to match the English spelling used for the key. 'Ivory Coast' normalizes to
        // 'ivory_coast' and gives 'CI'. A spelling such as 'Côte d'Ivoire' only lower-cases and
        // turns its space into an underscore, giving 'côte_d'ivoire', which is not a key, so the
        // result is null.
        countryShortCodes.put("ivory_coast", "CI");
        countryShortCodes.put("jamaica", "JM");
        countryShortCodes.put("japan", "JP");
        countryShortCodes.put("jordan", "JO");
        countryShortCodes.put("kazakhstan", "KZ");
        countryShortCodes.put("kenya", "KE");
        countryShortCodes.put("kiribati", "KI");
        // This code appears only as a value in this table; countryISO3ToISO2 has no entry whose
        // value is 'XK'. Searching that table's values to go from this code to a three-letter one
        // finds nothing.
        countryShortCodes.put("kosovo", "XK");
        countryShortCodes.put("kuwait", "KW");
        countryShortCodes.put("kyrgyzstan", "KG");
        countryShortCodes.put("laos", "LA");
        countryShortCodes.put("latvia", "LV");
        countryShortCodes.put("lebanon", "LB");
        countryShortCodes.put("lesotho", "LS");
        countryShortCodes.put("liberia", "LR");
        countryShortCodes.put("libya", "LY");
        countryShortCodes.put("liechtenstein", "LI");
        countryShortCodes.put("lithuania", "LT");
        countryShortCodes.put("luxembourg", "LU");
        countryShortCodes.put("macau", "MO");
        countryShortCodes.put("macedonia", "MK");
        countryShortCodes.put("madagascar", "MG");
        countryShortCodes.put("malawi", "MW");
        countryShortCodes.put("malaysia", "MY");
        countryShortCodes.put("maldives", "MV");
        countryShortCodes.put("mali", "ML");
        countryShortCodes.put("malta", "MT");
        countryShortCodes.put("mauritania", "MR");
        countryShortCodes.put("mauritius", "MU");
        countryShortCodes.put("mexico", "MX");
        countryShortCodes.put("mayotte", "YT");
        countryShortCodes.put("micronesia", "FM");
        countryShortCodes.put("moldova", "MD");
        countryShortCodes.put("monaco", "MC");
        countryShortCodes.put("mongolia", "MN");
        countryShortCodes.put("montenegro", "ME");
        countryShortCodes.put("morocco", "MA");
        countryShortCodes.put("mozambique", "MZ");
        countryShortCodes.put("myanmar", "MM");
        countryShortCodes.put("namibia", "NA");
        countryShortCodes.put("nepal", "NP");
        countryShortCodes.put("netherlands", "NL");
        countryShortCodes.put("new_caledonia", "NC");
        countryShortCodes.put("new_zealand", "NZ");
        countryShortCodes.put("nicaragua", "NI");
        // 'niger' and 'nigeria' are separate keys, and HashMap.get compares whole strings, so one
        // never matches as a prefix of the other. The input 'Niger' gives 'NE' and 'Nigeria' gives
        // 'NG'.
        countryShortCodes.put("niger", "NE");
        countryShortCodes.put("nigeria", "NG");
        countryShortCodes.put("northern_mariana_islands", "NMI");
        // Entries are not in strict alphabetical order here, and that has no effect on results.
        // Lookups hash the key, and the inversion loop walks entries in HashMap order, not in the
        // order of these puts.
        countryShortCodes.put("marshall_islands", "MI");
        countryShortCodes.put("north_korea", "KP");
        countryShortCodes.put("norway", "NO");
        countryShortCodes.put("oman", "OM");
        countryShortCodes.put("pakistan", "PK");
        countryShortCodes.put("palau", "PW");
        countryShortCodes.put("palestine", "PS");
        countryShortCodes.put("panama", "PA");
        countryShortCodes.put("papua_new_guinea", "PG");
        countryShortCodes.put("paraguay", "PY");
        countryShortCodes.put("peru", "PE");
        countryShortCodes.put("philippines", "PH");
        countryShortCodes.put("poland", "PL");
        countryShortCodes.put("portugal", "PT");
        countryShortCodes.put("puerto_rico", "PR");
        countryShortCodes.put("qatar", "QA");
        countryShortCodes.put("republic_of_the_congo", "CG");
        countryShortCodes.put("romania", "RO");
        countryShortCodes.put("russia", "RU");
        countryShortCodes.put("rwanda", "RW");
        // Two spellings, 'saint_lucia' here and 'st_lucia' further down, are separate keys with
        // different values. 'Saint Lucia' normalizes to 'saint_lucia' and gives 'SLU', while 'St
        // Lucia' gives 'LC'. The Grenadines pair is split the same way, and each of the four codes
        // gets its own reverse entry.
        countryShortCodes.put("saint_lucia", "SLU");
        countryShortCodes.put("saint_vincent_and_the_grenadines", "SVTG");
        countryShortCodes.put("samoa", "WS");
        countryShortCodes.put("sao_tome_and_principe", "ST");
        countryShortCodes.put("saudi_arabia", "SA");
        countryShortCodes.put("senegal", "SN");
        countryShortCodes.put("serbia", "RS");
        countryShortCodes.put("seychelles", "SC");
        countryShortCodes.put("sierra_leone", "SL");
        countryShortCodes.put("singapore", "SG");
        countryShortCodes.put("slovakia", "SK");
        countryShortCodes.put("slovenia", "SI");
        countryShortCodes.put("solomon_islands", "SB");
        countryShortCodes.put("somalia", "SO");
        countryShortCodes.put("south_africa", "ZA");
        countryShortCodes.put("south_korea", "KR");
        countryShortCodes.put("south_sudan", "SS");
        countryShortCodes.put("spain", "ES");
        countryShortCodes.put("sri_lanka", "LK");
        countryShortCodes.put("st_kitts_and_nevis", "KN");
        countryShortCodes.put("st_lucia", "LC");
        countryShortCodes.put("st_vincent_and_the_grenadines", "VC");
        countryShortCodes.put("sudan", "SD");
        countryShortCodes.put("suriname", "SR");
        countryShortCodes.put("swaziland", "SZ");
        countryShortCodes.put("sweden", "SE");
        countryShortCodes.put("switzerland", "CH");
        countryShortCodes.put("syria", "SY");
        countryShortCodes.put("taiwan", "TW");
        countryShortCodes.put("tajikistan", "TJ");
        countryShortCodes.put("tanzania", "TZ");
        countryShortCodes.put("thailand", "TH");
        countryShortCodes.put("togo", "TG");
        countryShortCodes.put("tonga", "TO");
        countryShortCodes.put("trinidad_and_tobago", "TT");
        countryShortCodes.put("tunisia", "TN");
        countryShortCodes.put("turkey", "TR");
        countryShortCodes.put("turkmenistan", "TM");
        countryShortCodes.put("uganda", "UG");
        countryShortCodes.put("ukraine", "UA");
        countryShortCodes.put("united_arab_emirates", "AE");
        countryShortCodes.put("united_kingdom", "GB");
        // Worked path through getCountryShortCode: the input '  United States ' is trimmed to
        // 'United States', its space becomes '_' giving 'United_States', lower-casing gives
        // 'united_states', and the get on this entry returns 'US'.
        countryShortCodes.put("united_states", "US");
        countryShortCodes.put("uruguay", "UY");
        countryShortCodes.put("uzbekistan", "UZ");
        countryShortCodes.put("vanuatu", "VU");
        countryShortCodes.put("venezuela", "VE");
        countryShortCodes.put("vietnam", "VN");
        countryShortCodes.put("virgin_islands", "VI");
        // Not every key is a country. 'world' here, and 'euro_area' and 'european_union' below,
        // are groupings. Code that iterates over this table or over shortCodesCountry receives
        // them along with the countries.
        countryShortCodes.put("world", "W");
        countryShortCodes.put("yemen", "YE");
        countryShortCodes.put("zambia", "ZM");
        countryShortCodes.put("zimbabwe", "ZW");
        // 'euro_area' and the next key, 'european_union', share the value 'EU'. The inversion loop
        // writes 'EU' twice and the later write wins. HashMap iteration order is set by hashing,
        // not by the order of these puts, so which of the two names shortCodesCountry.get("EU")
        // returns does not follow the order of these two lines.
        countryShortCodes.put("euro_area", "EU");
        countryShortCodes.put("european_union", "EU");
        // Must run after every put into countryShortCodes; a name added to the forward table after
        // this loop would get no reverse entry. Each entry has its key and value swapped, so
        // 'united_states' -> 'US' becomes 'US' -> 'united_states'.
        for(Map.Entry<String, String> entry: countryShortCodes.entrySet()){
            // The value that put returns, the name previously stored for the same code, is
            // discarded, so codes shared by several names are overwritten without any error or
            // log.
            shortCodesCountry.put(entry.getValue(), entry.getKey());
        }
        // Must come after the loop, because shortCodesCountry.get("GB") only finds
        // 'united_kingdom' once the inversion has run. Placed earlier, it would store null under
        // 'UK', since HashMap accepts null values. The alias exists only in this reverse
        // direction: countryShortCodes has no 'uk' key, so getCountryShortCode("UK") still returns
        // null.
        shortCodesCountry.put("UK", shortCodesCountry.get("GB"));

        // This table does not depend on the two above: nothing here reads them, and the inversion
        // loop does not read this one, so this section gives the same result before or after the
        // loop. Its values are two-letter codes. A value from here may or may not be a key of
        // shortCodesCountry, because the name table also uses codes of other lengths and lacks
        // some places listed here.
        countryISO3ToISO2.put("AND", "AD");
        countryISO3ToISO2.put("ARE", "AE");
        countryISO3ToISO2.put("AFG", "AF");
        countryISO3ToISO2.put("ATG", "AG");
        countryISO3ToISO2.put("AIA", "AI");
        countryISO3ToISO2.put("ALB", "AL");
        countryISO3ToISO2.put("ARM", "AM");
        countryISO3ToISO2.put("AGO", "AO");
        countryISO3ToISO2.put("ATA", "AQ");
        countryISO3ToISO2.put("ARG", "AR");
        countryISO3ToISO2.put("ASM", "AS");
        countryISO3ToISO2.put("AUT", "AT");
        countryISO3ToISO2.put("AUS", "AU");
        countryISO3ToISO2.put("ABW", "AW");
        countryISO3ToISO2.put("ALA", "AX");
        countryISO3ToISO2.put("AZE", "AZ");
        countryISO3ToISO2.put("BIH", "BA");
        countryISO3ToISO2.put("BRB", "BB");
        countryISO3ToISO2.put("BGD", "BD");
        countryISO3ToISO2.put("BEL", "BE");
        countryISO3ToISO2.put("BFA", "BF");
        countryISO3ToISO2.put("BGR", "BG");
        countryISO3ToISO2.put("BHR", "BH");
        countryISO3ToISO2.put("BDI", "BI");
        countryISO3ToISO2.put("BEN", "BJ");
        countryISO3ToISO2.put("BLM", "BL");
        countryISO3ToISO2.put("BMU", "BM");
        countryISO3ToISO2.put("BRN", "BN");
        countryISO3ToISO2.put("BOL", "BO");
        countryISO3ToISO2.put("BES", "BQ");
        countryISO3ToISO2.put("BRA", "BR");
        countryISO3ToISO2.put("BHS", "BS");
        countryISO3ToISO2.put("BTN", "BT");
        countryISO3ToISO2.put("BVT", "BV");
        countryISO3ToISO2.put("BWA", "BW");
        countryISO3ToISO2.put("BLR", "BY");
        countryISO3ToISO2.put("BLZ", "BZ");
        countryISO3ToISO2.put("CAN", "CA");
        countryISO3ToISO2.put("CCK", "CC");
        countryISO3ToISO2.put("COD", "CD");
        countryISO3ToISO2.put("CAF", "CF");
        countryISO3ToISO2.put("COG", "CG");
        countryISO3ToISO2.put("CHE", "CH");
        countryISO3ToISO2.put("CIV", "CI");
        countryISO3ToISO2.put("COK", "CK");
        countryISO3ToISO2.put("CHL", "CL");
        countryISO3ToISO2.put("CMR", "CM");
        countryISO3ToISO2.put("CHN", "CN");
        countryISO3ToISO2.put("COL", "CO");
        countryISO3ToISO2.put("CRI", "CR");
        countryISO3ToISO2.put("CUB", "CU");
        countryISO3ToISO2.put("CPV", "CV");
        countryISO3ToISO2.put("CUW", "CW");
        countryISO3ToISO2.put("CXR", "CX");
        countryISO3ToISO2.put("CYP", "CY");
        countryISO3ToISO2.put("CZE", "CZ");
        countryISO3ToISO2.put("DEU", "DE");
        countryISO3ToISO2.put("DJI", "DJ");
        countryISO3ToISO2.put("DNK", "DK");
        countryISO3ToISO2.put("DMA", "DM");
        countryISO3ToISO2.put("DOM", "DO");
        countryISO3ToISO2.put("DZA", "DZ");
        countryISO3ToISO2.put("ECU", "EC");
        countryISO3ToISO2.put("EST", "EE");
        countryISO3ToISO2.put("EGY", "EG");
        countryISO3ToISO2.put("ESH", "EH");
        countryISO3ToISO2.put("ERI", "ER");
        countryISO3ToISO2.put("ESP", "ES");
        countryISO3ToISO2.put("ETH", "ET");
        countryISO3ToISO2.put("FIN", "FI");
        countryISO3ToISO2.put("FJI", "FJ");
        countryISO3ToISO2.put("FLK", "FK");
        countryISO3ToISO2.put("FSM", "FM");
        countryISO3ToISO2.put("FRO", "FO");
        countryISO3ToISO2.put("FRA", "FR");
        countryISO3ToISO2.put("GAB", "GA");
        // Chained with the reverse table, 'GBR' gives 'GB', and shortCodesCountry.get("GB") gives
        // 'united_kingdom'. The 'UK' alias has no three-letter counterpart in this table.
        countryISO3ToISO2.put("GBR", "GB");
        countryISO3ToISO2.put("GRD", "GD");
        countryISO3ToISO2.put("GEO", "GE");
        countryISO3ToISO2.put("GUF", "GF");
        countryISO3ToISO2.put("GGY", "GG");
        countryISO3ToISO2.put("GHA", "GH");
        countryISO3ToISO2.put("GIB", "GI");
        countryISO3ToISO2.put("GRL", "GL");
        countryISO3ToISO2.put("GMB", "GM");
        countryISO3ToISO2.put("GIN", "GN");
        countryISO3ToISO2.put("GLP", "GP");
        countryISO3ToISO2.put("GNQ", "GQ");
        countryISO3ToISO2.put("GRC", "GR");
        countryISO3ToISO2.put("SGS", "GS");
        countryISO3ToISO2.put("GTM", "GT");
        countryISO3ToISO2.put("GUM", "GU");
        countryISO3ToISO2.put("GNB", "GW");
        countryISO3ToISO2.put("GUY", "GY");
        countryISO3ToISO2.put("HKG", "HK");
        countryISO3ToISO2.put("HMD", "HM");
        countryISO3ToISO2.put("HND", "HN");
        countryISO3ToISO2.put("HRV", "HR");
        countryISO3ToISO2.put("HTI", "HT");
        countryISO3ToISO2.put("HUN", "HU");
        countryISO3ToISO2.put("IDN", "ID");
        countryISO3ToISO2.put("IRL", "IE");
        countryISO3ToISO2.put("ISR", "IL");
        countryISO3ToISO2.put("IMN", "IM");
        countryISO3ToISO2.put("IND", "IN");
        countryISO3ToISO2.put("IOT", "IO");
        countryISO3ToISO2.put("IRQ", "IQ");
        countryISO3ToISO2.put("IRN", "IR");
        countryISO3ToISO2.put("ISL", "IS");
        countryISO3ToISO2.put("ITA", "IT");
        countryISO3ToISO2.put("JEY", "JE");
        countryISO3ToISO2.put("JAM", "JM");
        countryISO3ToISO2.put("JOR", "JO");
        countryISO3ToISO2.put("JPN", "JP");
        countryISO3ToISO2.put("KEN", "KE");
        countryISO3ToISO2.put("KGZ", "KG");
        countryISO3ToISO2.put("KHM", "KH");
        countryISO3ToISO2.put("KIR", "KI");
        countryISO3ToISO2.put("COM", "KM");
        countryISO3ToISO2.put("KNA", "KN");
        countryISO3ToISO2.put("PRK", "KP");
        countryISO3ToISO2.put("KOR", "KR");
        countryISO3ToISO2.put("KWT", "KW");
        countryISO3ToISO2.put("CYM", "KY");
        countryISO3ToISO2.put("KAZ", "KZ");
        countryISO3ToISO2.put("LAO", "LA");
        countryISO3ToISO2.put("LBN", "LB");
        countryISO3ToISO2.put("LCA", "LC");
        countryISO3ToISO2.put("LIE", "LI");
        countryISO3ToISO2.put("LKA", "LK");
        countryISO3ToISO2.put("LBR", "LR");
        countryISO3ToISO2.put("LSO", "LS");
        countryISO3ToISO2.put("LTU", "LT");
        countryISO3ToISO2.put("LUX", "LU");
        countryISO3ToISO2.put("LVA", "LV");
        countryISO3ToISO2.put("LBY", "LY");
        countryISO3ToISO2.put("MAR", "MA");
        countryISO3ToISO2.put("MCO", "MC");
        countryISO3ToISO2.put("MDA", "MD");
        countryISO3ToISO2.put("MNE", "ME");
        countryISO3ToISO2.put("MAF", "MF");
        countryISO3ToISO2.put("MDG", "MG");
        countryISO3ToISO2.put("MHL", "MH");
        countryISO3ToISO2.put("MKD", "MK");
        countryISO3ToISO2.put("MLI", "ML");
        countryISO3ToISO2.put("MMR", "MM");
        countryISO3ToISO2.put("MNG", "MN");
        countryISO3ToISO2.put("MAC", "MO");
        countryISO3ToISO2.put("MNP", "MP");
        countryISO3ToISO2.put("MTQ", "MQ");
        countryISO3ToISO2.put("MRT", "MR");
        countryISO3ToISO2.put("MSR", "MS");
        countryISO3ToISO2.put("MLT", "MT");
        countryISO3ToISO2.put("MUS", "MU");
        countryISO3ToISO2.put("MDV", "MV");
        countryISO3ToISO2.put("MWI", "MW");
        countryISO3ToISO2.put("MEX", "MX");
        countryISO3ToISO2.put("MYS", "MY");
        countryISO3ToISO2.put("MOZ", "MZ");
        countryISO3ToISO2.put("NAM", "NA");
        countryISO3ToISO2.put("NCL", "NC");
        countryISO3ToISO2.put("NER", "NE");
        countryISO3ToISO2.put("NFK", "NF");
        countryISO3ToISO2.put("NGA", "NG");
        countryISO3ToISO2.put("NIC", "NI");
        countryISO3ToISO2.put("NLD", "NL");
        countryISO3ToISO2.put("NOR", "NO");
        countryISO3ToISO2.put("NPL", "NP");
        countryISO3ToISO2.put("NRU", "NR");
        countryISO3ToISO2.put("NIU", "NU");
        countryISO3ToISO2.put("NZL", "NZ");
        countryISO3ToISO2.put("OMN", "OM");
        countryISO3ToISO2.put("PAN", "PA");
        countryISO3ToISO2.put("PER", "PE");
        countryISO3ToISO2.put("PYF", "PF");
        countryISO3ToISO2.put("PNG", "PG");
        countryISO3ToISO2.put("PHL", "PH");
        countryISO3ToISO2.put("PAK", "PK");
        countryISO3ToISO2.put("POL", "PL");
        countryISO3ToISO2.put("SPM", "PM");
        countryISO3ToISO2.put("PCN", "PN");
        countryISO3ToISO2.put("PRI", "PR");
        countryISO3ToISO2.put("PSE", "PS");
        countryISO3ToISO2.put("PRT", "PT");
        countryISO3ToISO2.put("PLW", "PW");
        countryISO3ToISO2.put("PRY", "PY");
        countryISO3ToISO2.put("QAT", "QA");
        countryISO3ToISO2.put("REU", "RE");
        countryISO3ToISO2.put("ROU", "RO");
        countryISO3ToISO2.put("SRB", "RS");
        countryISO3ToISO2.put("RUS", "RU");
        countryISO3ToISO2.put("RWA", "RW");
        countryISO3ToISO2.put("SAU", "SA");
        countryISO3ToISO2.put("SLB", "SB");
        countryISO3ToISO2.put("SYC", "SC");
        countryISO3ToISO2.put("SDN", "SD");
        countryISO3ToISO2.put("SWE", "SE");
        countryISO3ToISO2.put("SGP", "SG");
        countryISO3ToISO2.put("SHN", "SH");
        countryISO3ToISO2.put("SVN", "SI");
        countryISO3ToISO2.put("SJM", "SJ");
        countryISO3ToISO2.put("SVK", "SK");
        countryISO3ToISO2.put("SLE", "SL");
        countryISO3ToISO2.put("SMR", "SM");
        countryISO3ToISO2.put("SEN", "SN");
        countryISO3ToISO2.put("SOM", "SO");
        countryISO3ToISO2.put("SUR", "SR");
        countryISO3ToISO2.put("SSD", "SS");
        countryISO3ToISO2.put("STP", "ST");
        countryISO3ToISO2.put("SLV", "SV");
        countryISO3ToISO2.put("SXM", "SX");
        countryISO3ToISO2.put("SYR", "SY");
        countryISO3ToISO2.put("SWZ", "SZ");
        countryISO3ToISO2.put("TCA", "TC");
        countryISO3ToISO2.put("TCD", "TD");
        countryISO3ToISO2.put("ATF", "TF");
        countryISO3ToISO2.put("TGO", "TG");
        countryISO3ToISO2.put("THA", "TH");
        countryISO3ToISO2.put("TJK", "TJ");
        countryISO3ToISO2.put("TKL", "TK");
        countryISO3ToISO2.put("TLS", "TL");
        countryISO3ToISO2.put("TKM", "TM");
        countryISO3ToISO2.put("TUN", "TN");
        countryISO3ToISO2.put("TON", "TO");
        countryISO3ToISO2.put("TUR", "TR");
        countryISO3ToISO2.put("TTO", "TT");
        countryISO3ToISO2.put("TUV", "TV");
        countryISO3ToISO2.put("TWN", "TW");
        countryISO3ToISO2.put("TZA", "TZ");
        countryISO3ToISO2.put("UKR", "UA");
        countryISO3ToISO2.put("UGA", "UG");
        countryISO3ToISO2.put("UMI", "UM");
        // 'USA' gives 'US', and shortCodesCountry maps 'US' to 'united_states'. Passing that name
        // back through getCountryShortCode returns 'US' again, so the round trip from code to name
        // and back is stable for this entry.
        countryISO3ToISO2.put("USA", "US");
        countryISO3ToISO2.put("URY", "UY");
        countryISO3ToISO2.put("UZB", "UZ");
        countryISO3ToISO2.put("VAT", "VA");
        countryISO3ToISO2.put("VCT", "VC");
        countryISO3ToISO2.put("VEN", "VE");
        countryISO3ToISO2.put("VGB", "VG");
        countryISO3ToISO2.put("VIR", "VI");
        countryISO3ToISO2.put("VNM", "VN");
        countryISO3ToISO2.put("VUT", "VU");
        countryISO3ToISO2.put("WLF", "WF");
        countryISO3ToISO2.put("WSM", "WS");
        countryISO3ToISO2.put("YEM", "YE");
        countryISO3ToISO2.put("MYT", "YT");
        countryISO3ToISO2.put("ZAF", "ZA");
        countryISO3ToISO2.put("ZMB", "ZM");
        countryISO3ToISO2.put("ZWE", "ZW");
    }

    static {
        // Static blocks run in source order, so this block runs after the first one. Nothing here
        // reads the other tables, though, so the order of the two blocks creates no dependency.
        countryTimezones.put("Afghanistan", "Asia/Kabul");
        countryTimezones.put("Aland Islands", "Europe/Mariehamn");
        countryTimezones.put("Albania", "Europe/Tirane");
        countryTimezones.put("Algeria", "Africa/Algiers");
        countryTimezones.put("American Samoa", "Pacific/Pago_Pago");
        countryTimezones.put("Andorra", "Europe/Andorra");
        countryTimezones.put("Angola", "Africa/Luanda");
        countryTimezones.put("Anguilla", "America/Anguilla");
        // A country with several zones gets one key per zone, in the form 'Country - Place', and
        // no key for the bare country name. get("Antarctica") or get("Brazil") therefore returns
        // null, and collecting all zones of such a country means scanning the keys for the prefix.
        countryTimezones.put("Antarctica - Casey", "Antarctica/Casey");
        countryTimezones.put("Antarctica - Davis", "Antarctica/Davis");
        countryTimezones.put("Antarctica - DumontDUrville", "Antarctica/DumontDUrville");
        countryTimezones.put("Antarctica - Mawson", "Antarctica/Mawson");
        countryTimezones.put("Antarctica - McMurdo", "Antarctica/McMurdo");
        countryTimezones.put("Antarctica - Palmer", "Antarctica/Palmer");
        countryTimezones.put("Antarctica - Rothera", "Antarctica/Rothera");
        countryTimezones.put("Antarctica - Syowa", "Antarctica/Syowa");
        countryTimezones.put("Antarctica - Troll", "Antarctica/Troll");
        countryTimezones.put("Antarctica - Vostok", "Antarctica/Vostok");
        countryTimezones.put("Antigua and Barbuda", "America/Antigua");
        countryTimezones.put("Argentina - Buenos_Aires", "America/Argentina/Buenos_Aires");
        countryTimezones.put("Argentina - Catamarca", "America/Argentina/Catamarca");
        countryTimezones.put("Argentina - Cordoba", "America/Argentina/Cordoba");
        countryTimezones.put("Argentina - Jujuy", "America/Argentina/Jujuy");
        countryTimezones.put("Argentina - La_Rioja", "America/Argentina/La_Rioja");
        countryTimezones.put("Argentina - Mendoza", "America/Argentina/Mendoza");
        countryTimezones.put("Argentina - Rio_Gallegos", "America/Argentina/Rio_Gallegos");
        countryTimezones.put("Argentina - Salta", "America/Argentina/Salta");
        countryTimezones.put("Argentina - San_Juan", "America/Argentina/San_Juan");
        countryTimezones.put("Argentina - San_Luis", "America/Argentina/San_Luis");
        countryTimezones.put("Argentina - Tucuman", "America/Argentina/Tucuman");
        countryTimezones.put("Argentina - Ushuaia", "America/Argentina/Ushuaia");
        countryTimezones.put("Armenia", "Asia/Yerevan");
        countryTimezones.put("Aruba", "America/Aruba");
        // The key prefix names the country and the value names the zone, and the two areas need
        // not agree: this Australia key points at an Antarctica zone ID. Grouping entries by the
        // area part of the value rather than by the key prefix would place this one under
        // Antarctica.
        countryTimezones.put("Australia - Macquarie", "Antarctica/Macquarie");
        countryTimezones.put("Australia - Adelaide", "Australia/Adelaide");
        countryTimezones.put("Australia - Brisbane", "Australia/Brisbane");
        countryTimezones.put("Australia - Broken_Hill", "Australia/Broken_Hill");
        countryTimezones.put("Australia - Currie", "Australia/Currie");
        countryTimezones.put("Australia - Darwin", "Australia/Darwin");
        countryTimezones.put("Australia - Eucla", "Australia/Eucla");
        countryTimezones.put("Australia - Hobart", "Australia/Hobart");
        countryTimezones.put("Australia - Lindeman", "Australia/Lindeman");
        countryTimezones.put("Australia - Lord_Howe", "Australia/Lord_Howe");
        countryTimezones.put("Australia - Melbourne", "Australia/Melbourne");
        countryTimezones.put("Australia - Perth", "Australia/Perth");
        countryTimezones.put("Australia - Sydney", "Australia/Sydney");
        countryTimezones.put("Austria", "Europe/Vienna");
        countryTimezones.put("Azerbaijan", "Asia/Baku");
        countryTimezones.put("Bahamas", "America/Nassau");
        countryTimezones.put("Bahrain", "Asia/Bahrain");
        countryTimezones.put("Bangladesh", "Asia/Dhaka");
        countryTimezones.put("Barbados", "America/Barbados");
        countryTimezones.put("Belarus", "Europe/Minsk");
        countryTimezones.put("Belgium", "Europe/Brussels");
        countryTimezones.put("Belize", "America/Belize");
        countryTimezones.put("Benin", "Africa/Porto-Novo");
        countryTimezones.put("Bermuda", "Atlantic/Bermuda");
        countryTimezones.put("Bhutan", "Asia/Thimphu");
        countryTimezones.put("Bolivia", "America/La_Paz");
        countryTimezones.put("Bonaire, Saint Eustatius and Saba", "America/Kralendijk");
        countryTimezones.put("Bosnia and Herzegovina", "Europe/Sarajevo");
        countryTimezones.put("Botswana", "Africa/Gaborone");
        countryTimezones.put("Brazil - Araguaina", "America/Araguaina");
        countryTimezones.put("Brazil - Bahia", "America/Bahia");
        countryTimezones.put("Brazil - Belem", "America/Belem");
        countryTimezones.put("Brazil - Boa_Vista", "America/Boa_Vista");
        countryTimezones.put("Brazil - Campo_Grande", "America/Campo_Grande");
        countryTimezones.put("Brazil - Cuiaba", "America/Cuiaba");
        countryTimezones.put("Brazil - Eirunepe", "America/Eirunepe");
        countryTimezones.put("Brazil - Fortaleza", "America/Fortaleza");
        countryTimezones.put("Brazil - Maceio", "America/Maceio");
        countryTimezones.put("Brazil - Manaus", "America/Manaus");
        countryTimezones.put("Brazil - Noronha", "America/Noronha");
        countryTimezones.put("Brazil - Porto_Velho", "America/Porto_Velho");
        countryTimezones.put("Brazil - Recife", "America/Recife");
        countryTimezones.put("Brazil - Rio_Branco", "America/Rio_Branco");
        countryTimezones.put("Brazil - Santarem", "America/Santarem");
        countryTimezones.put("Brazil - Sao_Paulo", "America/Sao_Paulo");
        countryTimezones.put("British Indian Ocean Territory", "Indian/Chagos");
        countryTimezones.put("British Virgin Islands", "America/Tortola");
        countryTimezones.put("Brunei", "Asia/Brunei");
        countryTimezones.put("Bulgaria", "Europe/Sofia");
        countryTimezones.put("Burkina Faso", "Africa/Ouagadougou");
        countryTimezones.put("Burundi", "Africa/Bujumbura");
        countryTimezones.put("Cambodia", "Asia/Phnom_Penh");
        countryTimezones.put("Cameroon", "Africa/Douala");
        countryTimezones.put("Canada - Atikokan", "America/Atikokan");
        countryTimezones.put("Canada - Blanc-Sablon", "America/Blanc-Sablon");
        countryTimezones.put("Canada - Cambridge_Bay", "America/Cambridge_Bay");
        countryTimezones.put("Canada - Creston", "America/Creston");
        countryTimezones.put("Canada - Dawson", "America/Dawson");
        countryTimezones.put("Canada - Dawson_Creek", "America/Dawson_Creek");
        countryTimezones.put("Canada - Edmonton", "America/Edmonton");
        countryTimezones.put("Canada - Fort_Nelson", "America/Fort_Nelson");
        countryTimezones.put("Canada - Glace_Bay", "America/Glace_Bay");
        countryTimezones.put("Canada - Goose_Bay", "America/Goose_Bay");
        countryTimezones.put("Canada - Halifax", "America/Halifax");
        countryTimezones.put("Canada - Inuvik", "America/Inuvik");
        countryTimezones.put("Canada - Iqaluit", "America/Iqaluit");
        countryTimezones.put("Canada - Moncton", "America/Moncton");
        countryTimezones.put("Canada - Nipigon", "America/Nipigon");
        countryTimezones.put("Canada - Pangnirtung", "America/Pangnirtung");
        countryTimezones.put("Canada - Rainy_River", "America/Rainy_River");
        countryTimezones.put("Canada - Rankin_Inlet", "America/Rankin_Inlet");
        countryTimezones.put("Canada - Regina", "America/Regina");
        countryTimezones.put("Canada - Resolute", "America/Resolute");
        countryTimezones.put("Canada - St_Johns", "America/St_Johns");
        countryTimezones.put("Canada - Swift_Current", "America/Swift_Current");
        countryTimezones.put("Canada - Thunder_Bay", "America/Thunder_Bay");
        countryTimezones.put("Canada - Toronto", "America/Toronto");
        countryTimezones.put("Canada - Vancouver", "America/Vancouver");
        countryTimezones.put("Canada - Whitehorse", "America/Whitehorse");
        countryTimezones.put("Canada - Winnipeg", "America/Winnipeg");
        countryTimezones.put("Canada - Yellowknife", "America/Yellowknife");
        countryTimezones.put("Cape Verde", "Atlantic/Cape_Verde");
        countryTimezones.put("Cayman Islands", "America/Cayman");
        countryTimezones.put("Central African Republic", "Africa/Bangui");
        countryTimezones.put("Chad", "Africa/Ndjamena");
        // Suffix styles differ between countries. Here the suffix is a full zone ID, elsewhere it
        // is a place name ('Brazil - Manaus'), and a few keys have no ' - ' at all ('Cyprus
        // Famagusta', 'Germany Berlin', 'Malaysia Kuching', 'Ecuador Pacific/Galapagos').
        // Splitting keys on ' - ' to recover the country name does not work for those keys.
        countryTimezones.put("Chile - America/Punta_Arenas", "America/Punta_Arenas");
        countryTimezones.put("Chile - America/Santiago", "America/Santiago");
        countryTimezones.put("Chile - Pacific/Easter", "Pacific/Easter");
        countryTimezones.put("China - Asia/Shanghai", "Asia/Shanghai");
        countryTimezones.put("China - Asia/Urumqi", "Asia/Urumqi");
        countryTimezones.put("Christmas Island", "Indian/Christmas");
        countryTimezones.put("Cocos Islands", "Indian/Cocos");
        countryTimezones.put("Colombia", "America/Bogota");
        countryTimezones.put("Comoros", "Indian/Comoro");
        countryTimezones.put("Cook Islands", "Pacific/Rarotonga");
        countryTimezones.put("Costa Rica", "America/Costa_Rica");
        countryTimezones.put("Croatia", "Europe/Zagreb");
        countryTimezones.put("Cuba", "America/Havana");
        countryTimezones.put("Cura\u00e7ao", "America/Curacao");
        countryTimezones.put("Cyprus Famagusta", "Asia/Famagusta");
        countryTimezones.put("Cyprus Nicosia", "Asia/Nicosia");
        countryTimezones.put("Czech Republic", "Europe/Prague");
        countryTimezones.put("Democratic Republic of the Congo - Africa/Kinshasa", "Africa/Kinshasa");
        countryTimezones.put("Democratic Republic of the Congo - Africa/Lubumbashi", "Africa/Lubumbashi");
        countryTimezones.put("Denmark", "Europe/Copenhagen");
        countryTimezones.put("Djibouti", "Africa/Djibouti");
        countryTimezones.put("Dominica", "America/Dominica");
        countryTimezones.put("Dominican Republic", "America/Santo_Domingo");
        countryTimezones.put("East Timor", "Asia/Dili");
        countryTimezones.put("Ecuador America/Guayaquil", "America/Guayaquil");
        countryTimezones.put("Ecuador Pacific/Galapagos", "Pacific/Galapagos");
        countryTimezones.put("Egypt", "Africa/Cairo");
        countryTimezones.put("El Salvador", "America/El_Salvador");
        countryTimezones.put("Equatorial Guinea", "Africa/Malabo");
        countryTimezones.put("Eritrea", "Africa/Asmara");
        countryTimezones.put("Estonia", "Europe/Tallinn");
        countryTimezones.put("Ethiopia", "Africa/Addis_Ababa");
        countryTimezones.put("Falkland Islands", "Atlantic/Stanley");
        countryTimezones.put("Faroe Islands", "Atlantic/Faroe");
        countryTimezones.put("Fiji", "Pacific/Fiji");
        countryTimezones.put("Finland", "Europe/Helsinki");
        countryTimezones.put("France", "Europe/Paris");
        // 'French - ' serves as the country part for Guiana and Polynesia, and the Polynesia keys
        // contain a second ' - ' before the zone ID. A key can therefore hold more than one
        // separator, and splitting on the first one leaves 'Polynesia - Pacific/Tahiti' as the
        // remainder.
        countryTimezones.put("French - Guiana", "America/Cayenne");
        countryTimezones.put("French - Polynesia - Pacific/Gambier", "Pacific/Gambier");
        countryTimezones.put("French - Polynesia - Pacific/Marquesas", "Pacific/Marquesas");
        countryTimezones.put("French - Polynesia - Pacific/Tahiti", "Pacific/Tahiti");
        countryTimezones.put("French Southern Territories", "Indian/Kerguelen");
        countryTimezones.put("Gabon", "Africa/Libreville");
        countryTimezones.put("Gambia", "Africa/Banjul");
        countryTimezones.put("Georgia", "Asia/Tbilisi");
        countryTimezones.put("Germany Berlin", "Europe/Berlin");
        countryTimezones.put("Germany Busingen", "Europe/Busingen");
        countryTimezones.put("Ghana", "Africa/Accra");
        countryTimezones.put("Gibraltar", "Europe/Gibraltar");
        countryTimezones.put("Greece", "Europe/Athens");
        countryTimezones.put("Greenland - Danmarkshavn", "America/Danmarkshavn");
        countryTimezones.put("Greenland - Godthab", "America/Godthab");
        countryTimezones.put("Greenland - Scoresbysund", "America/Scoresbysund");
        countryTimezones.put("Greenland - Thule", "America/Thule");
        countryTimezones.put("Grenada", "America/Grenada");
        countryTimezones.put("Guadeloupe", "America/Guadeloupe");
        countryTimezones.put("Guam", "Pacific/Guam");
        countryTimezones.put("Guatemala", "America/Guatemala");
        countryTimezones.put("Guernsey", "Europe/Guernsey");
        countryTimezones.put("Guinea", "Africa/Conakry");
        countryTimezones.put("Guinea-Bissau", "Africa/Bissau");
        countryTimezones.put("Guyana", "America/Guyana");
        countryTimezones.put("Haiti", "America/Port-au-Prince");
        countryTimezones.put("Honduras", "America/Tegucigalpa");
        countryTimezones.put("Hong Kong", "Asia/Hong_Kong");
        countryTimezones.put("Hungary", "Europe/Budapest");
        countryTimezones.put("Iceland", "Atlantic/Reykjavik");
        countryTimezones.put("India", "Asia/Kolkata");
        countryTimezones.put("Indonesia - Jakarta", "Asia/Jakarta");
        countryTimezones.put("Indonesia - Jayapura", "Asia/Jayapura");
        countryTimezones.put("Indonesia - Makassar", "Asia/Makassar");
        countryTimezones.put("Indonesia - Pontianak", "Asia/Pontianak");
        countryTimezones.put("Iran", "Asia/Tehran");
        countryTimezones.put("Iraq", "Asia/Baghdad");
        countryTimezones.put("Ireland", "Europe/Dublin");
        countryTimezones.put("Isle of Man", "Europe/Isle_of_Man");
        countryTimezones.put("Israel", "Asia/Jerusalem");
        countryTimezones.put("Italy", "Europe/Rome");
        countryTimezones.put("Ivory Coast", "Africa/Abidjan");
        countryTimezones.put("Jamaica", "America/Jamaica");
        countryTimezones.put("Japan", "Asia/Tokyo");
        countryTimezones.put("Jersey", "Europe/Jersey");
        countryTimezones.put("Jordan", "Asia/Amman");
        countryTimezones.put("Kazakhstan - Almaty", "Asia/Almaty");
        countryTimezones.put("Kazakhstan - Aqtau", "Asia/Aqtau");
        countryTimezones.put("Kazakhstan - Aqtobe", "Asia/Aqtobe");
        countryTimezones.put("Kazakhstan - Atyrau", "Asia/Atyrau");
        countryTimezones.put("Kazakhstan - Oral", "Asia/Oral");
        countryTimezones.put("Kazakhstan - Qyzylorda", "Asia/Qyzylorda");
        countryTimezones.put("Kenya", "Africa/Nairobi");
        countryTimezones.put("Kiribati - Enderbury", "Pacific/Enderbury");
        countryTimezones.put("Kiribati - Kiritimati", "Pacific/Kiritimati");
        countryTimezones.put("Kiribati - Tarawa", "Pacific/Tarawa");
        countryTimezones.put("Kuwait", "Asia/Kuwait");
        countryTimezones.put("Kyrgyzstan", "Asia/Bishkek");
        countryTimezones.put("Laos", "Asia/Vientiane");
        countryTimezones.put("Latvia", "Europe/Riga");
        countryTimezones.put("Lebanon", "Asia/Beirut");
        countryTimezones.put("Lesotho", "Africa/Maseru");
        countryTimezones.put("Liberia", "Africa/Monrovia");
        countryTimezones.put("Libya", "Africa/Tripoli");
        countryTimezones.put("Liechtenstein", "Europe/Vaduz");
        countryTimezones.put("Lithuania", "Europe/Vilnius");
        countryTimezones.put("Luxembourg", "Europe/Luxembourg");
        // Spellings can differ from the other tables. This key is 'Macao', while countryShortCodes
        // uses 'macau'. Normalizing this key with toLowerCaseCountryName gives 'macao', which has
        // no code in the name table.
        countryTimezones.put("Macao", "Asia/Macau");
        countryTimezones.put("Macedonia", "Europe/Skopje");
        countryTimezones.put("Madagascar", "Indian/Antananarivo");
        countryTimezones.put("Malawi", "Africa/Blantyre");
        countryTimezones.put("Malaysia Kuala_Lumpur", "Asia/Kuala_Lumpur");
        countryTimezones.put("Malaysia Kuching", "Asia/Kuching");
        countryTimezones.put("Maldives", "Indian/Maldives");
        countryTimezones.put("Mali", "Africa/Bamako");
        countryTimezones.put("Malta", "Europe/Malta");
        countryTimezones.put("Marshall Islands - Kwajalein", "Pacific/Kwajalein");
        countryTimezones.put("Marshall Islands - Majuro", "Pacific/Majuro");
        countryTimezones.put("Martinique", "America/Martinique");
        countryTimezones.put("Mauritania", "Africa/Nouakchott");
        countryTimezones.put("Mauritius", "Indian/Mauritius");
        countryTimezones.put("Mayotte", "Indian/Mayotte");
        countryTimezones.put("Mexico - Bahia_Banderas", "America/Bahia_Banderas");
        countryTimezones.put("Mexico - Cancun", "America/Cancun");
        countryTimezones.put("Mexico - Chihuahua", "America/Chihuahua");
        countryTimezones.put("Mexico - Hermosillo", "America/Hermosillo");
        countryTimezones.put("Mexico - Matamoros", "America/Matamoros");
        countryTimezones.put("Mexico - Mazatlan", "America/Mazatlan");
        countryTimezones.put("Mexico - Merida", "America/Merida");
        countryTimezones.put("Mexico - Mexico_City", "America/Mexico_City");
        countryTimezones.put("Mexico - Monterrey", "America/Monterrey");
        countryTimezones.put("Mexico - Ojinaga", "America/Ojinaga");
        countryTimezones.put("Mexico - Tijuana", "America/Tijuana");
        countryTimezones.put("Micronesia - Chuuk", "Pacific/Chuuk");
        countryTimezones.put("Micronesia - Kosrae", "Pacific/Kosrae");
        countryTimezones.put("Micronesia - Pohnpei", "Pacific/Pohnpei");
        countryTimezones.put("Moldova", "Europe/Chisinau");
        countryTimezones.put("Monaco", "Europe/Monaco");
        countryTimezones.put("Mongolia - Choibalsan", "Asia/Choibalsan");
        countryTimezones.put("Mongolia - Hovd", "Asia/Hovd");
        countryTimezones.put("Mongolia - Ulaanbaatar", "Asia/Ulaanbaatar");
        countryTimezones.put("Montenegro", "Europe/Podgorica");
        countryTimezones.put("Montserrat", "America/Montserrat");
        countryTimezones.put("Morocco", "Africa/Casablanca");
        countryTimezones.put("Mozambique", "Africa/Maputo");
        countryTimezones.put("Myanmar", "Asia/Yangon");
        countryTimezones.put("Namibia", "Africa/Windhoek");
        countryTimezones.put("Nauru", "Pacific/Nauru");
        countryTimezones.put("Nepal", "Asia/Kathmandu");
        countryTimezones.put("Netherlands", "Europe/Amsterdam");
        countryTimezones.put("New Caledonia", "Pacific/Noumea");
        countryTimezones.put("New Zealand - Auckland", "Pacific/Auckland");
        countryTimezones.put("New Zealand - Chatham", "Pacific/Chatham");
        countryTimezones.put("Nicaragua", "America/Managua");
        countryTimezones.put("Niger", "Africa/Niamey");
        countryTimezones.put("Nigeria", "Africa/Lagos");
        countryTimezones.put("Niue", "Pacific/Niue");
        countryTimezones.put("Norfolk Island", "Pacific/Norfolk");
        countryTimezones.put("North Korea", "Asia/Pyongyang");
        countryTimezones.put("Northern Mariana Islands", "Pacific/Saipan");
        countryTimezones.put("Norway", "Europe/Oslo");
        countryTimezones.put("Oman", "Asia/Muscat");
        countryTimezones.put("Pakistan", "Asia/Karachi");
        countryTimezones.put("Palau", "Pacific/Palau");
        countryTimezones.put("Palestinian Territory - Gaza", "Asia/Gaza");
        countryTimezones.put("Palestinian Territory - Hebron", "Asia/Hebron");
        countryTimezones.put("Panama", "America/Panama");
        countryTimezones.put("Papua New Guinea - Bougainville", "Pacific/Bougainville");
        countryTimezones.put("Papua New Guinea - Port_Moresby", "Pacific/Port_Moresby");
        countryTimezones.put("Paraguay", "America/Asuncion");
        countryTimezones.put("Peru", "America/Lima");
        countryTimezones.put("Philippines", "Asia/Manila");
        countryTimezones.put("Pitcairn", "Pacific/Pitcairn");
        countryTimezones.put("Poland", "Europe/Warsaw");
        countryTimezones.put("Portugal", "Europe/Lisbon");
        countryTimezones.put("Puerto Rico", "America/Puerto_Rico");
        countryTimezones.put("Qatar", "Asia/Qatar");
        countryTimezones.put("Republic of the Congo", "Africa/Brazzaville");
        countryTimezones.put("Reunion", "Indian/Reunion");
        countryTimezones.put("Romania", "Europe/Bucharest");
        countryTimezones.put("Russia - Asia/Anadyr", "Asia/Anadyr");
        countryTimezones.put("Russia - Asia/Barnaul", "Asia/Barnaul");
        countryTimezones.put("Russia - Asia/Chita", "Asia/Chita");
        countryTimezones.put("Russia - Asia/Irkutsk", "Asia/Irkutsk");
        countryTimezones.put("Russia - Asia/Kamchatka", "Asia/Kamchatka");
        countryTimezones.put("Russia - Asia/Khandyga", "Asia/Khandyga");
        countryTimezones.put("Russia - Asia/Krasnoyarsk", "Asia/Krasnoyarsk");
        countryTimezones.put("Russia - Asia/Magadan", "Asia/Magadan");
        countryTimezones.put("Russia - Asia/Novokuznetsk", "Asia/Novokuznetsk");
        countryTimezones.put("Russia - Asia/Novosibirsk", "Asia/Novosibirsk");
        countryTimezones.put("Russia - Asia/Omsk", "Asia/Omsk");
        countryTimezones.put("Russia - Asia/Sakhalin", "Asia/Sakhalin");
        countryTimezones.put("Russia - Asia/Srednekolymsk", "Asia/Srednekolymsk");
        countryTimezones.put("Russia - Asia/Tomsk", "Asia/Tomsk");
        countryTimezones.put("Russia - Asia/Ust-Nera", "Asia/Ust-Nera");
        countryTimezones.put("Russia - Asia/Vladivostok", "Asia/Vladivostok");
        countryTimezones.put("Russia - Asia/Yakutsk", "Asia/Yakutsk");
        countryTimezones.put("Russia - Asia/Yekaterinburg", "Asia/Yekaterinburg");
        countryTimezones.put("Russia - Europe/Astrakhan", "Europe/Astrakhan");
        countryTimezones.put("Russia - Europe/Kaliningrad", "Europe/Kaliningrad");
        countryTimezones.put("Russia - Europe/Kirov", "Europe/Kirov");
        countryTimezones.put("Russia - Europe/Moscow", "Europe/Moscow");
        countryTimezones.put("Russia - Europe/Samara", "Europe/Samara");
        countryTimezones.put("Russia - Europe/Saratov", "Europe/Saratov");
        countryTimezones.put("Russia - Europe/Simferopol", "Europe/Simferopol");
        countryTimezones.put("Russia - Europe/Ulyanovsk", "Europe/Ulyanovsk");
        countryTimezones.put("Russia - Europe/Volgograd", "Europe/Volgograd");
        countryTimezones.put("Rwanda", "Africa/Kigali");
        countryTimezones.put("Saint Barth\u00e9lemy", "America/St_Barthelemy");
        countryTimezones.put("Saint Helena", "Atlantic/St_Helena");
        countryTimezones.put("Saint Kitts and Nevis", "America/St_Kitts");
        countryTimezones.put("Saint Lucia", "America/St_Lucia");
        countryTimezones.put("Saint Martin", "America/Marigot");
        countryTimezones.put("Saint Pierre and Miquelon", "America/Miquelon");
        countryTimezones.put("Saint Vincent and the Grenadines", "America/St_Vincent");
        countryTimezones.put("Samoa", "Pacific/Apia");
        countryTimezones.put("San Marino", "Europe/San_Marino");
        countryTimezones.put("Sao Tome and Principe", "Africa/Sao_Tome");
        countryTimezones.put("Saudi Arabia", "Asia/Riyadh");
        countryTimezones.put("Senegal", "Africa/Dakar");
        countryTimezones.put("Serbia", "Europe/Belgrade");
        countryTimezones.put("Seychelles", "Indian/Mahe");
        countryTimezones.put("Sierra Leone", "Africa/Freetown");
        countryTimezones.put("Singapore", "Asia/Singapore");
        countryTimezones.put("Sint Maarten", "America/Lower_Princes");
        countryTimezones.put("Slovakia", "Europe/Bratislava");
        countryTimezones.put("Slovenia", "Europe/Ljubljana");
        countryTimezones.put("Solomon Islands", "Pacific/Guadalcanal");
        countryTimezones.put("Somalia", "Africa/Mogadishu");
        countryTimezones.put("South Africa", "Africa/Johannesburg");
        countryTimezones.put("South Georgia and the South Sandwich Islands", "Atlantic/South_Georgia");
        countryTimezones.put("South Korea", "Asia/Seoul");
        countryTimezones.put("South Sudan", "Africa/Juba");
        countryTimezones.put("Spain - Africa/Ceuta", "Africa/Ceuta");
        countryTimezones.put("Spain - Atlantic/Canary", "Atlantic/Canary");
        countryTimezones.put("Spain - Europe/Madrid", "Europe/Madrid");
        countryTimezones.put("Sri Lanka", "Asia/Colombo");
        countryTimezones.put("Sudan", "Africa/Khartoum");
        countryTimezones.put("Suriname", "America/Paramaribo");
        countryTimezones.put("Svalbard and Jan Mayen", "Arctic/Longyearbyen");
        countryTimezones.put("Swaziland", "Africa/Mbabane");
        countryTimezones.put("Sweden", "Europe/Stockholm");
        countryTimezones.put("Switzerland", "Europe/Zurich");
        countryTimezones.put("Syria", "Asia/Damascus");
        countryTimezones.put("Taiwan", "Asia/Taipei");
        countryTimezones.put("Tajikistan", "Asia/Dushanbe");
        countryTimezones.put("Tanzania", "Africa/Dar_es_Salaam");
        countryTimezones.put("Thailand", "Asia/Bangkok");
        countryTimezones.put("Togo", "Africa/Lome");
        countryTimezones.put("Tokelau", "Pacific/Fakaofo");
        countryTimezones.put("Tonga", "Pacific/Tongatapu");
        countryTimezones.put("Trinidad and Tobago", "America/Port_of_Spain");
        countryTimezones.put("Tunisia", "Africa/Tunis");
        countryTimezones.put("Turkey", "Europe/Istanbul");
        countryTimezones.put("Turkmenistan", "Asia/Ashgabat");
        countryTimezones.put("Turks and Caicos Islands", "America/Grand_Turk");
        countryTimezones.put("Tuvalu", "Pacific/Funafuti");
        // The dots are part of the key, so 'US Virgin Islands' without dots returns null. The two
        // Virgin Islands entries are separate keys here, while countryShortCodes has the single
        // name 'virgin_islands'.
        countryTimezones.put("U.S. Virgin Islands", "America/St_Thomas");
        countryTimezones.put("Uganda", "Africa/Kampala");
        countryTimezones.put("Ukraine - Europe/Kiev", "Europe/Kiev");
        countryTimezones.put("Ukraine - Europe/Uzhgorod", "Europe/Uzhgorod");
        countryTimezones.put("Ukraine - Europe/Zaporozhye", "Europe/Zaporozhye");
        countryTimezones.put("United Arab Emirates", "Asia/Dubai");
        // A single-zone country uses its bare display name as the key, so get("United Kingdom")
        // returns 'Europe/London'. get("United States") returns null, because that country has
        // only suffixed keys.
        countryTimezones.put("United Kingdom", "Europe/London");
        countryTimezones.put("United States - Adak", "America/Adak");
        countryTimezones.put("United States - Anchorage", "America/Anchorage");
        countryTimezones.put("United States - Boise", "America/Boise");
        countryTimezones.put("United States - Chicago", "America/Chicago");
        countryTimezones.put("United States - Denver", "America/Denver");
        countryTimezones.put("United States - Detroit", "America/Detroit");
        // The suffix is only the last part of the zone ID: 'United States - Indianapolis' maps to
        // 'America/Indiana/Indianapolis'. The value cannot be rebuilt from the key by adding an
        // area in front of the suffix.
        countryTimezones.put("United States - Indianapolis", "America/Indiana/Indianapolis");
        countryTimezones.put("United States - Knox", "America/Indiana/Knox");
        countryTimezones.put("United States - Marengo", "America/Indiana/Marengo");
        countryTimezones.put("United States - Petersburg", "America/Indiana/Petersburg");
        countryTimezones.put("United States - Tell_City", "America/Indiana/Tell_City");
        countryTimezones.put("United States - Vevay", "America/Indiana/Vevay");
        countryTimezones.put("United States - Vincennes", "America/Indiana/Vincennes");
        countryTimezones.put("United States - Winamac", "America/Indiana/Winamac");
        countryTimezones.put("United States - Juneau", "America/Juneau");
        countryTimezones.put("United States - Louisville", "America/Kentucky/Louisville");
        countryTimezones.put("United States - Monticello", "America/Kentucky/Monticello");
        countryTimezones.put("United States - Los_Angeles", "America/Los_Angeles");
        countryTimezones.put("United States - Menominee", "America/Menominee");
        countryTimezones.put("United States - Metlakatla", "America/Metlakatla");
        countryTimezones.put("United States - New_York", "America/New_York");
        countryTimezones.put("United States - Nome", "America/Nome");
        countryTimezones.put("United States - Beulah", "America/North_Dakota/Beulah");
        countryTimezones.put("United States - Center", "America/North_Dakota/Center");
        countryTimezones.put("United States - New_Salem", "America/North_Dakota/New_Salem");
        countryTimezones.put("United States - Phoenix", "America/Phoenix");
        countryTimezones.put("United States - Sitka", "America/Sitka");
        countryTimezones.put("United States - Yakutat", "America/Yakutat");
        // Within one prefix the suffix style also varies. Most 'United States - ' keys end in a
        // place name, but this one ends in a full zone ID, 'Pacific/Honolulu'.
        countryTimezones.put("United States - Pacific/Honolulu", "Pacific/Honolulu");
        // This prefix also begins with 'United States', so scanning keys with startsWith("United
        // States") picks up these two entries as well. Matching on 'United States - ', separator
        // included, leaves them out.
        countryTimezones.put("United States Minor Outlying Islands - Pacific/Midway", "Pacific/Midway");
        countryTimezones.put("United States Minor Outlying Islands - Pacific/Wake", "Pacific/Wake");
        countryTimezones.put("Uruguay", "America/Montevideo");
        countryTimezones.put("Uzbekistan - Samarkand", "Asia/Samarkand");
        countryTimezones.put("Uzbekistan - Tashkent", "Asia/Tashkent");
        countryTimezones.put("Vanuatu", "Pacific/Efate");
        countryTimezones.put("Vatican", "Europe/Vatican");
        countryTimezones.put("Venezuela", "America/Caracas");
        countryTimezones.put("Vietnam", "Asia/Ho_Chi_Minh");
        countryTimezones.put("Wallis and Futuna", "Pacific/Wallis");
        countryTimezones.put("Western Sahara", "Africa/El_Aaiun");
        countryTimezones.put("Yemen", "Asia/Aden");
        countryTimezones.put("Zambia", "Africa/Lusaka");
        countryTimezones.put("Zimbabwe", "Africa/Harare");

    }



    /**
     * @param country country name, spaces allowed, any case
     * @return the country's short code or null
     */
    public static String getCountryShortCode(String country) {
        // The null check must come first: toLowerCaseCountryName calls trim on its argument and
        // would throw NullPointerException for null. Blank input such as '   ' also returns null
        // here, without reading the map.
        if (country == null || country.trim().isEmpty())
            return null;
        // Normalizes the input with the same rules that shaped the table keys, then reads the map.
        // A name that is not a key after normalization yields null, including hyphenated
        // spellings: 'Guinea-Bissau' becomes 'guinea-bissau', not 'guinea_bissau'.
        return countryShortCodes.get(toLowerCaseCountryName(country));
    }
    /**
     * Returns the live countryTimezones map itself, not a copy, so a caller that puts or removes
     * entries changes what every other caller sees. HashMap does no locking of its own. Iterating
     * the returned map gives keys in hash order, not in the order of the puts, so a caller that
     * needs a stable list must sort the keys.
     */
    public static Map<String, String> getTimeZone(){
        return countryTimezones;
    }
    /**
     * Public, so other code can normalize names exactly as getCountryShortCode does before looking
     * them up. It expects a non-null argument and throws NullPointerException otherwise;
     * getCountryShortCode screens out null and blank input before calling it. Dots, hyphens and
     * apostrophes pass through unchanged apart from lower-casing, so 'St. Kitts and Nevis' becomes
     * 'st._kitts_and_nevis', which is not a key of countryShortCodes.
     */
    public static String toLowerCaseCountryName(String country) {
        // Trim comes before the space replacement. In the other order, leading or trailing spaces
        // would turn into underscores at the ends and the key would never match. Lower-casing uses
        // Locale.ROOT, so the result does not depend on the locale the process runs with.
        return country.trim().replace(" ", "_").replace("\\s+", "_").toLowerCase(Locale.ROOT);
    }
}
