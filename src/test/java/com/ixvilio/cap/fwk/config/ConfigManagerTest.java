/*
 * Tests ConfigManager, which loads named properties files from the classpath into cached Config
 * objects. It exposes the environment, log and SQL configurations and coded messages by language.
 * A missing key, a getInt that fails and a missing file all raise CriticalRuntimeException with a
 * French message, and a missing key is also logged at ERROR on the Config category. Reloading is
 * tested by rewriting a properties file on disk next to test.properties.
 */
package com.ixvilio.cap.fwk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvilio.cap.fwk.LogCapture;
import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.exception.CriticalRuntimeException;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class ConfigManagerTest
{
    private ConfigManager configManager;

    @Before
    public void init()
    {
        ServiceManager.getInstance().init(this);
        configManager = ServiceManager.getInstance().getConfigManager();
    }

    @Test
    public void litLesFichiersDeConfiguration()
    {
        assertEquals("com.ixvilio.cap.fwk.jdbc.JDBCWrapper", configManager.getEnvironnement().getString("java.jdbc.JDBCWrapper"));
        // getTechServer returns the very same Config object as getEnvironnement.
        assertSame(configManager.getEnvironnement(), configManager.getTechServer());
        assertEquals("INFO, console", configManager.getLog().getString("log4j.rootCategory"));
        assertTrue(configManager.getSQL().getString("contrat.liste").startsWith("SELECT"));

        // The name "test" reads test.properties.
        Config test = ConfigManager.getInstance("test");
        assertEquals(42, test.getInt("entier"));
        assertTrue(test.getBoolean("vrai"));
        assertFalse(test.getBoolean("oui"));
    }

    @Test
    public void cleOuFichierManquantLeveCriticalRuntimeExceptionEtLeLogue()
    {
        // The appender is attached to Config's logger before the lookup so the ERROR entry is
        // captured, in the form "LEVEL message|".
        StringWriter log = LogCapture.capturer(Config.class.getName());
        Config test = ConfigManager.getInstance("test");
        try {
            test.getString("absente");
            fail();
        } catch (CriticalRuntimeException e) {
            assertEquals("Ressource manquante : absente", e.getMessage());
        }
        assertTrue(log.toString().startsWith("ERROR Ressource manquante : absente|"));
        try {
            // getInt on the key texte fails with the same missing-resource message as an absent
            // key, naming the key.
            test.getInt("texte");
            fail();
        } catch (CriticalRuntimeException e) {
            assertEquals("Ressource manquante : texte", e.getMessage());
        }
        try {
            // A name with no properties file fails in getInstance, and the message names the file.
            ConfigManager.getInstance("absent");
            fail();
        } catch (CriticalRuntimeException e) {
            assertEquals("Fichier de configuration \"absent.properties\" manquant.", e.getMessage());
        }
    }

    @Test
    public void reloadRelitLeFichier() throws Exception
    {
        // The file goes in the same directory as test.properties so the classpath lookup finds it;
        // the finally block deletes it even when an assertion fails.
        File fichier = new File(new File(getClass().getResource("/test.properties").toURI()).getParentFile(), "modifie.properties");
        try {
            Files.write(fichier.toPath(), "valeur=1".getBytes());
            Config test = ConfigManager.getInstance("modifie");
            // A second getInstance returns the cached object, so rewriting the file changes
            // nothing until reloadInstance or reloadAllInstance is called.
            assertSame(test, ConfigManager.getInstance("modifie"));
            Files.write(fichier.toPath(), "valeur=2".getBytes());
            ConfigManager.reloadInstance("modifie");
            assertEquals(2, ConfigManager.getInstance("modifie").getInt("valeur"));
            Files.write(fichier.toPath(), "valeur=3".getBytes());
            ConfigManager.reloadAllInstance();
            assertEquals(3, ConfigManager.getInstance("modifie").getInt("valeur"));
        } finally {
            fichier.delete();
        }
    }

    @Test
    public void litLesMessagesCodes()
    {
        // Lookups take a language code and a numeric code as text; the {0} placeholder stays raw
        // here and is filled only when an exception builds its message.
        assertEquals("Erreur lors de la lecture du champ {0}.", configManager.getMessage("FR", "11212"));
        assertEquals("Erreur du framework.", configManager.getTechnicalMessage("EN", "10000"));
    }
}
