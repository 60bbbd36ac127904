/*
 * Tests JNDI access. JNDIManager.getInstance returns one shared PortableContext, which looks
 * objects up by full name and expected type, or a DataSource by a short name. An unknown name
 * raises BaseException with BASE_JNDI, and a bound object of the wrong type raises it with
 * BASE_JNDI_LOOKUP.
 */
package com.ixvilio.cap.fwk.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixvilio.cap.fwk.ServeurApplication;
import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.exception.BaseException;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class JNDIManagerTest
{
    @Test
    public void chercheLesObjetsJNDI() throws Exception
    {
        ServiceManager.getInstance().init(this);
        JdbcDataSource dataSource = ServeurApplication.lier(ServeurApplication.NOM_JNDI, "jndi");
        PortableContext contexte = JNDIManager.getInstance();
        assertSame(PortableContext.class, contexte.getClass());
        // Repeated calls return the same instance.
        assertSame(contexte, JNDIManager.getInstance());

        assertSame(dataSource, contexte.lookup(ServeurApplication.NOM_JNDI, DataSource.class));
        // The short name "capfwk" finds the object bound at jdbc/capfwk.
        assertSame(dataSource, contexte.lookupDataSource("capfwk"));
        try {
            contexte.lookup("jdbc/inconnue", DataSource.class);
            fail();
        } catch (BaseException e) {
            assertEquals(BaseException.BASE_JNDI, e.getSubType());
        }
        try {
            contexte.lookup(ServeurApplication.NOM_JNDI, String.class);
            fail();
        } catch (BaseException e) {
            assertEquals(BaseException.BASE_JNDI_LOOKUP, e.getSubType());
        }
    }
}
