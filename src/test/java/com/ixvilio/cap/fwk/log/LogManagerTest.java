/*
 * Tests that the framework's log facade reaches the right log4j categories with the expected
 * format. The first test covers the four framework logs, and the second covers named logs, level
 * filtering and entry and exit tracing. Both rely on init running first.
 */
package com.ixvilio.cap.fwk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixvilio.cap.fwk.LogCapture;
import com.ixvilio.cap.fwk.ServiceManager;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;

public class LogManagerTest
{
    @Before
    public void init()
    {
        // Runs before each test so the manager is set up before getLogManager is called.
        ServiceManager.getInstance().init(this);
    }

    @Test
    public void lesLogsDuFrameworkAtteignentLeursCategories()
    {
        LogManager logManager = ServiceManager.getInstance().getLogManager();
        Log[] logs = {logManager.getLogIhm(), logManager.getLogJdbc(), logManager.getLogModele(), logManager.getLogService()};
        // Matched to logs by index, so getLogModele must write to "metier".
        String[] categories = {"ihm", "jdbc", "metier", "services"};
        for (int i = 0; i < logs.length; i++) {
            StringWriter sortie = LogCapture.capturer(categories[i]);
            logs[i].error("message " + i);
            // Each event is written as "LEVEL message|", so a single error gives "ERROR message
            // 0|".
            assertEquals("ERROR message " + i + "|", sortie.toString());
        }
    }

    @Test
    public void niveauxEntreeEtSortie()
    {
        Log log = LogManager.getInstance("test.log");
        assertSame(log, LogManager.getInstance("test.log"));
        StringWriter sortie = LogCapture.capturer("test.log");
        // log.properties : niveau INFO, le debug est filtré
        log.debug("d0");
        log.info("i");
        log.warning("w");
        log.error("e");
        // Lowering the level to DEBUG here means d0 stays filtered while later debug calls are
        // kept.
        Logger.getLogger("test.log").setLevel(Level.DEBUG);
        log.entry("save");
        log.exit("save");
        log.debug("d");
        // entry and exit log at DEBUG with the prefixes ">" and "<".
        assertEquals("INFO i|WARN w|ERROR e|DEBUG >save|DEBUG <save|DEBUG d|", sortie.toString());
    }
}
