/*
 * Exercises the static Converter helpers in both directions. It covers dates to and from text in
 * several patterns, numbers to text by language, and text back to Float, Double and Long, plus
 * small string clean-ups. Each test first initializes the ServiceManager singleton with the test
 * instance, so the framework is set up before any conversion. Failures are checked by catching
 * ConverterException and comparing its sub-type. One test runs round trips on four threads at once
 * to check that converted dates never cross between threads.
 */
package com.ixvilio.cap.fwk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixvilio.cap.fwk.exception.ConverterException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

public class ConverterTest
{
    @Before
    public void init()
    {
        // Every test calls init; ServiceManagerTest shows that a repeated call keeps the managers
        // already built.
        ServiceManager.getInstance().init(this);
    }

    /** Les séparateurs français du JDK sont des espaces insécables. */
    private static String espaces(String texte)
    {
        // JDK French formats use a no-break space or a narrow no-break space as grouping and
        // percent separator; turning both into plain spaces lets the expected strings be written
        // with ordinary spaces.
        return texte.replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    @Test
    public void datesEnTexteEtRetour() throws Exception
    {
        // The time has non-zero seconds so the patterns differ visibly: 14:05:07 becomes "14:05"
        // in the date-and-hour form and keeps ":07" only in the complete form.
        Date date = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 14, 5, 7).getTime();
        assertEquals("18/12/2026", Converter.convertDateToString(date));
        assertEquals("18-12-2026", Converter.convertFromDate(date));
        assertEquals("18-12-2026 14:05", Converter.convertFromDateAndHour(date));
        assertEquals("18-12-2026 14:05:07", Converter.convertFromDateComplete(date));
        // Round trip: the calendar was built with zero milliseconds, so parsing the complete text
        // gives back an equal Date.
        assertEquals(date, Converter.convertToDateComplete("18-12-2026 14:05:07"));
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTime(), Converter.convertToDate("18-12-2026"));
        // convertToDate expects dashes; slash-separated text yields null rather than an exception.
        assertNull(Converter.convertToDate("18/12/2026"));
        try {
            // A null date to format raises ConverterException with sub-type CONVERTER_STRING.
            Converter.convertFromDate(null);
            fail();
        } catch (ConverterException e) {
            assertEquals(ConverterException.CONVERTER_STRING, e.getSubType());
        }
    }

    @Test
    public void datesConvertiesParPlusieursThreads() throws Exception
    {
        // Four threads each convert their own day, 10 to 13, up to 2000 times; any text that comes
        // back with another day, or any exception, is recorded.
        Thread[] threads = new Thread[4];
        String[] erreurs = new String[threads.length];
        for (int t = 0; t < threads.length; t++) {
            // jour - 10 maps days 10..13 to slots 0..3 of erreurs, so each thread writes only its
            // own slot.
            final int jour = 10 + t;
            threads[t] = new Thread(() -> {
                // The loop stops as soon as its slot holds an error, keeping the first failure.
                for (int i = 0; i < 2000 && erreurs[jour - 10] == null; i++) {
                    try {
                        String texte = jour + "-12-2026 14:05:07";
                        String retour = Converter.convertFromDateComplete(Converter.convertToDateComplete(texte));
                        if (!texte.equals(retour))
                            erreurs[jour - 10] = texte + " devient " + retour;
                    } catch (Exception e) {
                        erreurs[jour - 10] = e.toString();
                    }
                }
            });
            threads[t].start();
        }
        // join waits for all threads and makes their writes to erreurs visible before the
        // assertion.
        for (Thread thread : threads)
            thread.join();
        // A fresh array of the same length holds only nulls, so this passes only if no thread
        // recorded an error.
        assertArrayEquals(new String[threads.length], erreurs);
    }

    @Test
    public void nombresEnTexteSelonLaLangue() throws Exception
    {
        // 1234567.891 with 2 decimals rounds to 1234567.89; with the flag true digits are grouped,
        // as "1 234 567,89" in French and "1,234,567.89" in English.
        assertEquals("1 234 567,89", espaces(Converter.convertFromDouble(1234567.891, Converter.DEFAULT_LONG, 2, true, Language.FRANCAIS)));
        assertEquals("1,234,567.89", Converter.convertFromDouble(1234567.891, Converter.DEFAULT_LONG, 2, true, Language.ANGLAIS));
        // With the flag false there is no grouping, and a length of 8 keeps only the low-order
        // integer digits: 1234567 shows as 234567.
        assertEquals("234567.89", Converter.convertFromDouble(1234567.891, 8, 2, false, Language.ANGLAIS));
        // The two requested decimals are padded: 2.5 gives "2,50".
        assertEquals("2,50", Converter.convertFromFloat(2.5f, Converter.DEFAULT_LONG, 2, Language.FRANCAIS));
        assertEquals("0.5", Converter.convertFromFloat(0.5f, Converter.DEFAULT_LONG, Converter.DEFAULT_DEC, false, Language.ANGLAIS));
        // In English the percent sign follows the number directly; in French (next assertion) a
        // separator space comes before it.
        assertEquals("12.5%", Converter.convertFromFloatToPercentString(12.5f, Converter.DEFAULT_LONG, 1, Language.ANGLAIS));
        assertEquals("12,5 %", espaces(Converter.convertFromDoubleToPercentString(12.5, Converter.DEFAULT_LONG, 1, true, Language.FRANCAIS)));
        // Without a grouping flag, convertFromLong still groups thousands with a space-like
        // separator.
        assertEquals("1 234 567", espaces(Converter.convertFromLong(1234567L, Converter.DEFAULT_LONG)));
        // A length of 4 keeps the four low-order digits of 1234567, and false turns grouping off.
        assertEquals("4567", Converter.convertFromLong(1234567L, 4, false));
        assertEquals("5 %", espaces(Converter.convertFromLongToPercentString(5L, Converter.DEFAULT_LONG)));
        try {
            // A null Float raises the same CONVERTER_STRING sub-type as a null date.
            Converter.convertFromFloat(null, Converter.DEFAULT_LONG, 2, Language.FRANCAIS);
            fail();
        } catch (ConverterException e) {
            assertEquals(ConverterException.CONVERTER_STRING, e.getSubType());
        }
    }

    @Test
    public void texteEnNombres() throws Exception
    {
        // Both a dot and a comma are accepted as the decimal separator.
        assertEquals(Float.valueOf(3.5f), Converter.convertToFloat("3.5"));
        assertEquals(Float.valueOf(3.5f), Converter.convertToFloat("3,5"));
        assertEquals(Double.valueOf(1234.5), Converter.convertToDouble("1234.5"));
        // "1,9" gives 1: the fractional part is dropped, not rounded.
        assertEquals(Long.valueOf(1), Converter.convertToLong("1,9"));
        // Empty text gives null for all three types, while non-numeric text raises.
        assertNull(Converter.convertToFloat(""));
        assertNull(Converter.convertToDouble(""));
        assertNull(Converter.convertToLong(""));
        try {
            Converter.convertToFloat("abc");
            fail();
        } catch (ConverterException e) {
            // Float and Double share CONVERTER_FLOAT; Long has its own CONVERTER_LONG.
            assertEquals(ConverterException.CONVERTER_FLOAT, e.getSubType());
        }
        try {
            Converter.convertToDouble("abc");
            fail();
        } catch (ConverterException e) {
            assertEquals(ConverterException.CONVERTER_FLOAT, e.getSubType());
        }
        try {
            Converter.convertToLong("abc");
            fail();
        } catch (ConverterException e) {
            assertEquals(ConverterException.CONVERTER_LONG, e.getSubType());
        }
    }

    @Test
    public void nettoieLeTexte() throws Exception
    {
        // Every occurrence of the character is removed, and null input gives null.
        assertEquals("1000", Converter.delCharFromString("1 000", ' '));
        assertNull(Converter.delCharFromString(null, ' '));
        // Each double quote becomes the &quot; entity, whether at the start, in the middle or at
        // the end; text without quotes is returned unchanged.
        assertEquals("&quot;a&quot;b&quot;", Converter.removeDoubleQuote("\"a\"b\""));
        assertEquals("a&quot;b", Converter.removeDoubleQuote("a\"b"));
        assertEquals("ab", Converter.removeDoubleQuote("ab"));
    }
}
