/*
 * Checks that ServiceManager.init builds the configuration, log, JDBC and JNDI managers. It also
 * checks that a later init, even with another object, keeps the same singleton and the same four
 * manager instances.
 */
package com.ixvilio.cap.fwk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixvilio.cap.fwk.config.ConfigManager;
import com.ixvilio.cap.fwk.jdbc.JDBCManager;
import com.ixvilio.cap.fwk.jndi.JNDIManager;
import com.ixvilio.cap.fwk.log.LogManager;

import org.junit.Test;

public class ServiceManagerTest
{
    @Test
    public void initCreeLesManagersEtUnSecondInitLesGarde()
    {
        ServiceManager sm = ServiceManager.getInstance();
        sm.init(this);
        ConfigManager config = sm.getConfigManager();
        LogManager log = sm.getLogManager();
        JDBCManager jdbc = sm.getJdbcManager();
        JNDIManager jndi = sm.getJndiManager();
        assertNotNull(config);
        assertNotNull(log);
        assertNotNull(jdbc);
        assertNotNull(jndi);

        // The different argument shows that the second call rebuilds nothing; assertSame compares
        // identities, not contents.
        sm.init(new Object());
        assertSame(sm, ServiceManager.getInstance());
        assertSame(config, sm.getConfigManager());
        assertSame(log, sm.getLogManager());
        assertSame(jdbc, sm.getJdbcManager());
        assertSame(jndi, sm.getJndiManager());
    }
}
