/*
 * Checks the framework exceptions. Each one carries a numeric sub-type and builds its message from
 * the coded messages, with parameters filled in. On construction it writes an ERROR entry to a log
 * category that depends on the class: jdbc for BaseException, services for ControleurException,
 * metier for MetierException, and ihm for IhmException and WebServicesException.
 * ConverterException writes to none of the captured categories. A code with no message raises
 * CriticalRuntimeException at construction.
 */
package com.ixvilio.cap.fwk.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvilio.cap.fwk.LogCapture;
import com.ixvilio.cap.fwk.ServiceManager;

import java.io.StringWriter;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

public class FwkExceptionTest
{
    @Before
    public void init()
    {
        ServiceManager.getInstance().init(this);
    }

    @Test
    public void leMessageCodeRecoitSesParametres()
    {
        // The capture is set up before the exception is created, because the entry is written by
        // the constructor.
        StringWriter jdbc = LogCapture.capturer("jdbc");
        BaseException e = new BaseException(BaseException.BASE_READ_FIELD, new SQLException("x"), new Object[] {"NOM"});
        assertEquals(11212, e.getSubType());
        assertEquals("Erreur lors de la lecture du champ NOM.", e.getMessage("FR"));
        assertEquals(e.getMessage("FR"), e.getMessage());
        // The entry is the message, " : ", then a class and method part, which is just "." when
        // neither is given.
        assertTrue(jdbc.toString().startsWith("ERROR Erreur lors de la lecture du champ NOM. : .|"));
    }

    @Test
    public void chaqueExceptionPorteSonCodeEtEcritDansSonLog()
    {
        StringWriter ihm = LogCapture.capturer("ihm");
        StringWriter services = LogCapture.capturer("services");
        StringWriter metier = LogCapture.capturer("metier");

        assertEquals(12200, new ControleurException(12200, null, getClass(), "m").getSubType());
        // With a class and a method name, the entry ends with the class name, a dot and the
        // method.
        assertTrue(services.toString().startsWith("ERROR Erreur de contrôle. : " + getClass().getName() + ".m|"));
        assertEquals(12300, new MetierException(12300, null, null, null).getSubType());
        assertTrue(metier.toString().startsWith("ERROR Erreur du modèle métier. : .|"));
        assertEquals(12103, new IhmException(12103).getSubType());
        assertEquals("ERROR Action inconnue.|", ihm.toString());

        ConverterException converter = new ConverterException(11104, null, null, null);
        assertEquals(11104, converter.getSubType());
        assertEquals("La date n'a pas un format correct.", converter.getMessage("FR"));
        // Checked against all three captured logs together.
        assertFalse((ihm.toString() + services + metier).contains("La date"));
    }

    @Test
    public void webServicesExceptionConvertitLesCodesAppelant()
    {
        StringWriter ihm = LogCapture.capturer("ihm");
        // A caller code is mapped to a framework sub-type: 99, 722 and 50 give 12401, 12404 and
        // 12406, while 12407 is kept as is.
        assertEquals(12401, new WebServicesException(99, null, null, null).getSubType());
        assertTrue(ihm.toString().startsWith("ERROR Erreur d'accès à la base. : .|"));
        assertEquals(12404, new WebServicesException(722, null, null, null).getSubType());
        assertEquals(12406, new WebServicesException(50, null, null, null).getSubType());
        assertEquals(12407, new WebServicesException(12407, null, null, null).getSubType());
    }

    @Test
    public void unCodeSansMessageLeveCriticalRuntimeException()
    {
        try {
            // Code 99999 has no message, so the lookup fails inside the constructor.
            new BaseException(99999, null, new Object[0]);
            fail();
        } catch (CriticalRuntimeException e) {
            assertEquals("Ressource manquante : 99999", e.getMessage());
        }
    }
}
