package com.ixvilio.cap.fwk;

import com.ixvilio.cap.fwk.exception.ConverterException;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Formatting methods pick the locale from their langue argument and report failures as
 * ConverterException. The parsing methods and the Long formatting methods always use the French
 * locale.
 */
public class Converter
{
    public static final int DEFAULT_DEC = -1;

    public static final int DEFAULT_LONG = -1;

    /**
     * These formatters are shared by every call, each used under its own lock, and use the
     * platform default time zone.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy");
    
    private static final SimpleDateFormat DATE_FORMATTER_SLASH = new SimpleDateFormat("dd/MM/yyyy");

    private static final SimpleDateFormat DATE_FORMATTER_COMPLETE = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * HH is the 0-23 hour, so the afternoon prints as 14:05 with no AM/PM marker.
     */
    private static final SimpleDateFormat DATE_FORMATTER_SUP = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    
    /**
     * Locale normalises the codes, so this is French language with France as the country.
     */
    private static final Locale LOCALE_DEF = new Locale("FR", "fr");

    private static final Locale LOCALE_EN = new Locale("EN", "en");
    
    private static final String ENTITE_QUOTE = "&quot;";
    
    private static final char CHAR_QUOTE='"';
    
    private static final String STRING_QUOTE="\"";
    
    private static final String EMPTY_STRING = "";
    
    private static final int POURCENTAGE = 100;

    /**
     * Convertit une date en String
     * 
     * @param value : la date à transformer
     * @return la date sous forme de String
     */
    public static String convertDateToString(Date value)
    {
        synchronized (DATE_FORMATTER_SLASH) { return DATE_FORMATTER_SLASH.format(value); }
    }
    
    /**
     * Convertit une date en une chaine de caractère suivant la locale par défaut
     * 
     * @param value : la date à transformer
     * @return la date sous forme de chaîne de caractères
     * @throws ConverterException
     */
    public static String convertFromDate(Date value) throws ConverterException
    {
        try
        {
            synchronized (DATE_FORMATTER) { return DATE_FORMATTER.format(value); }
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromDate");
        }
    }

    /**
     * Convertit une date avec les heures en une chaine de caractère suivant la locale par défaut
     * 
     * @param value : le timestamp à transformer
     * @return la date avec les heures sous forme de chaîne de caractères
     * @throws ConverterException
     */
    public static String convertFromDateAndHour(Date value) throws ConverterException
    {
        try
        {
            synchronized (DATE_FORMATTER_SUP) { return DATE_FORMATTER_SUP.format(value); }
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromDateAudit");
        }
    }
    
    /**
     * Convertit une date complète en une chaine de caractère suivant la locale par défaut
     * 
     * @param value : la date à transformer
     * @return la date sous forme de chaîne de caractères
     * @throws ConverterException
     */
    public static String convertFromDateComplete(Date value) throws ConverterException
    {
        try
        {
            synchronized (DATE_FORMATTER_COMPLETE) { return DATE_FORMATTER_COMPLETE.format(value); }
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromDateComplete");
        }
    }

    /**
     * Convertit un nombre réel en une chaîne de caractères selon la langue donnée,
     * avec les séparateurs de milliers.
     * 
     * @param value : Le nombre à transformer
     * @param longueur : La longueur totale du nombre
     * @param decimal : Le nombre de décimales
     * @param langue : FR ou EN
     * @return Le nombre réel sous forme d'une chaîne de caractères
     * @throws ConverterException
     */
    public static String convertFromFloat(Float value, int longueur, int decimal, String langue) throws ConverterException
    {
        return convertFromFloat(value, longueur, decimal, true, langue);
     } 

    /**
     * Convertit un nombre réel en une chaîne de caractères selon la langue donnée.
     * 
     * @param value : Le nombre à transformer
     * @param longueur : La longueur totale du nombre
     * @param decimal : Le nombre de décimales
     * @param millier : Utilise les séparateurs de milliers
     * @param langue : FR ou EN
     * @return Le nombre réel sous forme d'une chaîne de caractères
     * @throws ConverterException
     */
    public static String convertFromFloat(Float value, int longueur, int decimal, boolean millier, String langue) throws ConverterException
    {
        try
        {
            // Any langue other than "FR" selects English. A null langue fails inside getLocale and
            // is also reported as a ConverterException.
            NumberFormat nf = NumberFormat.getInstance(getLocale(langue));
            nf.setGroupingUsed(millier);
            // Keeps a leading zero, so 0.5 prints as "0,5" in French and "0.5" in English.
            nf.setMinimumIntegerDigits(1);
            // Integer digits are capped at longueur minus decimal, and extra high-order digits are
            // dropped without error. With longueur 8 and decimal 2, 1234567.891 keeps only 234567
            // before the decimals.
            if (longueur != Converter.DEFAULT_LONG) //on peut convertir aucune necessite de la longueur
                nf.setMaximumIntegerDigits(longueur - decimal);
            // Equal minimum and maximum pad and round to exactly that many decimals, so 2.5 with
            // decimal 2 gives "2,50". Left unset, the number format's default of at most three
            // fraction digits applies.
            if (decimal != Converter.DEFAULT_DEC)
            {
                nf.setMaximumFractionDigits(decimal);
                nf.setMinimumFractionDigits(decimal);
            }
            // A null value throws NullPointerException here, and the catch turns it into a
            // ConverterException.
            return nf.format(value.floatValue());
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromFloat");
        }
    }

    /**
     * Convertit un nombre réel en une chaîne de caractères selon la langue donnée
     * @param value : Le nombre à transformer
     * @param longueur : La longueur totale du nombre
     * @param decimal : Le nombre de décimales
     * @param millier : Utilise les séparateurs de milliers
     * @param langue : Langue du client
     * @return Le nombre réel sous forme d'une chaîne de caractères
     */

    public static String convertFromDouble(Double value, int longueur, int decimal, boolean millier, String langue) throws ConverterException
    {
        try
        {
            // Same length, decimal and language rules as the Float version.
            NumberFormat nf = NumberFormat.getInstance(getLocale(langue));
            nf.setGroupingUsed(millier);
            nf.setMinimumIntegerDigits(1);
            if (longueur != Converter.DEFAULT_LONG) //on peut convertir aucune necessite de la longueur
                nf.setMaximumIntegerDigits(longueur - decimal);
            if (decimal != Converter.DEFAULT_DEC)
            {
                nf.setMaximumFractionDigits(decimal);
                nf.setMinimumFractionDigits(decimal);
            }
            return nf.format(value.doubleValue());
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromFloat");
        }
    }

    /**
     * Convertit un nombre réel en une chaîne de caractères exprimé en pourcentage selon la langue donnée,
     * avec les séparateurs de milliers.
     * 
     * @param value : Le nombre à transformer
     * @param longueur : La longueur totale du nombre
     * @param decimal : Le nombre de décimales
     * @param langue : FR ou EN
     * @return le pourcentage sous forme de chaîne de caractères
     * @throws ConverterException
     */
    public static String convertFromFloatToPercentString(Float value, int longueur, int decimal, String langue) throws ConverterException
    {
        return convertFromFloatToPercentString(value, longueur, decimal, true, langue);
    }

    /**
     * Convertit un nombre réel en une chaîne de caractères exprimé en pourcentage selon la langue donnée
     * 
     * @param value : Le nombre à transformer
     * @param longueur : La longueur totale du nombre
     * @param decimal : Le nombre de décimales
     * @param millier : Utilise les séparateurs de milliers
     * @param langue : FR ou EN
     * @return le pourcentage sous forme de chaîne de caractères
     */
    public static String convertFromFloatToPercentString(Float value, int longueur, int decimal, boolean millier, String langue) throws ConverterException
    {
        try
        {
            NumberFormat nf = NumberFormat.getPercentInstance(getLocale(langue));
            nf.setGroupingUsed(millier);
            nf.setMinimumIntegerDigits(1);

            if (longueur != Converter.DEFAULT_LONG) //on peut convertir aucune necessite de la longueur
                nf.setMaximumIntegerDigits(longueur - decimal);
            if (decimal != Converter.DEFAULT_DEC)
            {
                nf.setMaximumFractionDigits(decimal);
                nf.setMinimumFractionDigits(decimal);
            }
            // The percent format multiplies by 100, so the value is divided first: 12.5 is shown
            // as 12.5 percent, not 1250.
            return nf.format(value.floatValue() / POURCENTAGE);
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromFloatToPercentString");
        }
    }

    /**
     * Convertit un nombre réel en une chaîne de caractères exprimé en pourcentage selon la langue donnée
     * 
     * @param value : Le nombre à transformer
     * @param longueur : La longueur totale du nombre
     * @param decimal : Le nombre de décimales
     * @param millier : Utilise les séparateurs de milliers
     * @param langue : FR ou EN
     * @return le pourcentage sous forme de chaîne de caractères
     */
    public static String convertFromDoubleToPercentString(Double value, int longueur, int decimal, boolean millier, String langue) throws ConverterException
    {
        try
        {
            NumberFormat nf = NumberFormat.getPercentInstance(getLocale(langue));
            nf.setGroupingUsed(millier);
            nf.setMinimumIntegerDigits(1);

            if (longueur != Converter.DEFAULT_LONG) //on peut convertir aucune necessite de la longueur
                nf.setMaximumIntegerDigits(longueur - decimal);
            if (decimal != Converter.DEFAULT_DEC)
            {
                nf.setMaximumFractionDigits(decimal);
                nf.setMinimumFractionDigits(decimal);
            }
            // Divided by 100 for the same reason as the Float version.
            return nf.format(value.doubleValue() / POURCENTAGE);
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromFloatToPercentString");
        }
    }

    /**
     * Convertit un nombre entier en String à la locale par défaut. Le nombre de chiffre est limité à longueur. 
     * Les séparateurs de millier sont utilsés.
     * 
     * @param value : Nombre à transformer
     * @param longueur : nombre de chiffre
     * @return Le nombre entier
     * @throws ConverterException
     */
    public static String convertFromLong(Long value, int longueur) throws ConverterException
    {
        return convertFromLong(value, longueur, true); 
    }
    
    /**
     * Convertit un nombre entier en String à la locale par défaut. Le nombre de chiffre est limité à longueur.
     * 
     * @param value : Nombre à transformer
     * @param longueur : nombre de chiffre
     * @param millier : Utilise les séparateurs de milliers
     * @return Le nombre entier sous forme de chaîne de caractères
     * @throws ConverterException
     */
    public static String convertFromLong(Long value, int longueur, boolean millier) throws ConverterException
    {
        try
        {
            NumberFormat nf = NumberFormat.getInstance(getLocale());
            nf.setGroupingUsed(millier);
            // With no fraction digits, longueur caps all the digits: 1234567 with longueur 4
            // prints 4567.
            if (longueur != Converter.DEFAULT_LONG) //on peut convertir aucune necessite de la longueur
                nf.setMaximumIntegerDigits(longueur);
            return nf.format(value.longValue());
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromLong");
        }
    }

    /**
     * Convertit un nombre entier en pourcentage à la locale par défaut.
     * Le nombre de chiffre est limité à longueur.
     * Les séparateurs de millier sont utilsés.
     * 
     * @param value : Nombre à transformer
     * @param longueur : nombre de chiffre
     * @return Le nombre entier exprimé en pourcentage
     * @throws ConverterException
     */
    public static String convertFromLongToPercentString(Long value, int longueur) throws ConverterException
    {
        return convertFromLongToPercentString(value, longueur, true); 
    }
    
    /**
     * Convertit un nombre entier en pourcentage à la locale par défaut.
     * Le nombre de chiffre est limité à longueur.
     * 
     * @param value : Nombre à transformer
     * @param longueur : nombre de chiffre
     * @param millier : Utilise les séparateurs de milliers
     * @return Le nombre entier exprimé en pourcentage 
     */
    public static String convertFromLongToPercentString(Long value, int longueur, boolean millier) throws ConverterException
    {
        try
        {
            NumberFormat nf = NumberFormat.getPercentInstance(getLocale());
            nf.setGroupingUsed(millier);
            if (longueur != Converter.DEFAULT_LONG) //on peut convertir aucune necessite de la longueur
                nf.setMaximumIntegerDigits(longueur);
            // The cast forces floating division. As long division, 5 / 100 would give 0.
            return nf.format(value.longValue() / (double) POURCENTAGE);
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_STRING, lException, Converter.class, "convertFromLongToPercentString");
        }
    }

    /**
     * Convertie une chaîne de caractère en date suivant le format dd-MM-yyyy
     * 
     * @param s : chaîne de caractère à convertir
     * @return la date
     * @throws ConverterException
     */
    public static Date convertToDate(String s) throws ConverterException
    {
        try
        {
            ParsePosition pos = new ParsePosition(0);
            // Parsing with a ParsePosition returns null instead of throwing when the text does not
            // match, so bad input yields null. The formatter is lenient by default, so an
            // out-of-range field such as day 32 rolls over into the next month.
            synchronized (DATE_FORMATTER) { return DATE_FORMATTER.parse(s, pos); }
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_DATE, lException, Converter.class, "convertToDate");
        }
    }

    /**
     * Convertie une chaîne de caractère en date complète (jour-mois-annee heures:minutes:secondes)
     * 
     * @param s : chaîne de caractère à convertir
     * @return la date complète
     * @throws ConverterException
     */
    public static Date convertToDateComplete(String s) throws ConverterException
    {
        try
        {
            ParsePosition pos = new ParsePosition(0);
            // Same null-on-mismatch behaviour. The text must have day-month-year followed by
            // hours:minutes:seconds.
            synchronized (DATE_FORMATTER_COMPLETE) { return DATE_FORMATTER_COMPLETE.parse(s, pos); }
        }
        catch (Exception lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_DATE, lException, Converter.class, "convertToDateComplete");
        }
    }

    /**
     * Convertie une chaîne de caractère en réel à la locale par défaut
     * 
     * @param s : chaîne de caractère à convertr
     * @return le réel, ou null si la chaîne est vide
     * @throws ConverterException
     */
    public static Float convertToFloat(String s) throws ConverterException
    {
        try
        {
            // Only the empty string maps to null. A null s throws NullPointerException, which is
            // not wrapped because the catch only handles ParseException.
            if (s.equals(EMPTY_STRING))
                return null;
            // Dots become commas, so both "3.5" and "3,5" parse as 3.5 in the French locale. A dot
            // used as a thousands separator is therefore read as a decimal point.
            s = s.replace('.', ',');
            // parse reads the longest valid prefix and ignores the rest, so "12abc" gives 12. Only
            // text with no leading number raises ParseException.
            return new Float(NumberFormat.getNumberInstance(getLocale()).parse(s).floatValue());
        }
        catch (ParseException lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_FLOAT, lException, Converter.class, "convertToFloat");
        }
    }

    /**
     * Converti une chaîne de caractère en long à la locale par défaut
     * 
     * @param s : chaîne de caractère à convertir
     * @return le long, ou null si la chaîne est vide
     * @throws ConverterException
     */
    public static Long convertToLong(String s) throws ConverterException
    {
        try
        {
            if (s.equals(EMPTY_STRING))
                return null;
            // There is no dot replacement here. In the French locale "1.5" stops at the dot and
            // gives 1, and "1,9" is truncated to 1 by longValue.
            return new Long(NumberFormat.getNumberInstance(getLocale()).parse(s).longValue());
        }
        catch (ParseException lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_LONG, lException, Converter.class, "convertToLong");
        }
    }

    /**
     * Supprimer les caractères donnés d'une chaine
     * @param str le pattern
     * @param caractere à suppreesion
     * @return String chaine donnée sans les caracterres donnés
     */
    public static String delCharFromString(String str, char caractere) throws ConverterException
    {
        String res = EMPTY_STRING;
        char[] tab = null;
        
        // Null and empty strings are returned unchanged. For example, "1 000" with ' ' gives
        // "1000".
        if (str != null && !str.equals(EMPTY_STRING))
        {
            tab = str.toCharArray();
            for (int i = 0; i < tab.length; i++)
            {
                if (tab[i] != caractere)
                    res += tab[i];
            }
            return res;
        }
        return str;
    }

    /**
     * @return la locale française
     */
    private static Locale getLocale()
    {
        // Always French, whatever the caller's language.
        return getLocale(Language.FRANCAIS);
    }
    
    /**
     * Remplace chaque " de la chaine de depart par l'entité &quot;
     * 
     * @param String
     * @return String
     */
    
    public static String removeDoubleQuote( String s) 
    {
        // Null, and strings without a double quote, are returned as they are.
        if ( s!= null  && s.indexOf( CHAR_QUOTE) != -1 )

        {   
        StringTokenizer st = new StringTokenizer( s, STRING_QUOTE, true);
        StringBuffer sb = new StringBuffer( );
            
            // The tokenizer returns each quote as a token of its own, so two adjacent quotes give
            // two entities. For example, "a"b" wrapped in quotes becomes &quot;a&quot;b&quot;.
            while (  st.hasMoreTokens())
            {          
                String token = st.nextToken();
                sb.append(STRING_QUOTE.equals(token) ? ENTITE_QUOTE : token);
            }
                    
            return sb.toString();
        }
        
        return s;
    }

    /**
     * @return la locale française pour FR, anglaise sinon
     */
    private static Locale getLocale(String langue)
    {
        Locale l = null;
        // The comparison is case-sensitive, so "fr" selects English.
        if (langue.equals(Language.FRANCAIS))
            l = LOCALE_DEF;
        else
            l = LOCALE_EN;
        if (l == null)
            return Locale.getDefault();
        return l;
    }
    public static Double convertToDouble(String s) throws ConverterException
    { 
        try
        {
            if (s.equals(EMPTY_STRING))
                return null;
            // Dots become commas as in convertToFloat, so "3.5" and "3,5" both give 3.5.
            s = s.replace('.', ',');
            return new Double(NumberFormat.getNumberInstance(getLocale()).parse(s).doubleValue());
        }
        catch (ParseException lException)
        {
            throw new ConverterException(ConverterException.CONVERTER_FLOAT, lException, Converter.class, "convertToFloat");
        }
    }
}
