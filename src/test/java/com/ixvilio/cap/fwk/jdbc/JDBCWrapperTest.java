/*
 * Tests JDBCWrapper, the reader from JDBCManager. It takes its connection lazily, on init or the
 * first execute, and releases it on close, which may be called twice. Rows are read by index or by
 * column name, with typed getters whose NULL handling differs by type. Column metadata and a text
 * dump of the current row are available, and failures carry coded messages. Each test rebuilds the
 * two-row base, and readers and writers can also be obtained from a configuration key naming the
 * DataSource.
 */
package com.ixvilio.cap.fwk.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvilio.cap.fwk.ServeurApplication;
import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.exception.BaseException;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class JDBCWrapperTest
{
    private JDBCManager jdbcManager;

    @Before
    public void init() throws Exception
    {
        ServiceManager.getInstance().init(this);
        BaseDeTest.creer("lecture");
        jdbcManager = ServiceManager.getInstance().getJdbcManager();
    }

    @Test
    public void donneUnLecteurOuUnEcrivainConnecteAuPremierUsage() throws Exception
    {
        JDBCWrapper reader = jdbcManager.getReader();
        // getReader and getWriter return exactly these classes, not subclasses.
        assertSame(JDBCWrapper.class, reader.getClass());
        assertSame(JDBCUpdater.class, jdbcManager.getWriter().getClass());
        // There is no connection until init; close sets it back to null, and a second close is
        // accepted.
        assertNull(reader.connection);
        reader.init();
        assertNotNull(reader.connection);
        reader.close();
        assertNull(reader.connection);
        reader.close();

        // The key names the configuration entry holding the DataSource name; here it resolves to
        // the same base as the default.
        JDBCWrapper readerParCle = jdbcManager.getReader("JDBCWrapper.jdbc.datasource");
        readerParCle.execute("SELECT COUNT(*) FROM CONTRAT");
        readerParCle.next();
        assertEquals(2, readerParCle.getInt(1));
        JDBCUpdater writerParCle = jdbcManager.getWriter("JDBCWrapper.jdbc.datasource");
        // Row 2 is deleted and then rolled back, so the count below is still 2.
        assertEquals(1, writerParCle.delete("DELETE FROM CONTRAT WHERE ID = 2"));
        writerParCle.rollback();
        writerParCle.close();

        // Chaque nouveau lecteur cherche sa propre DataSource
        ServeurApplication.lier(ServeurApplication.NOM_JNDI, "autre");
        // With the JNDI name rebound to an empty base, a new reader gets the new base and finds no
        // CONTRAT table, while readerParCle keeps its connection to the first and still counts 2.
        JDBCWrapper autre = jdbcManager.getReader();
        autre.execute("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CONTRAT'");
        autre.next();
        assertEquals(0, autre.getInt(1));
        readerParCle.execute("SELECT COUNT(*) FROM CONTRAT");
        readerParCle.next();
        assertEquals(2, readerParCle.getInt(1));
        autre.close();
        readerParCle.close();
    }

    @Test
    public void litLesLignesParIndexEtParNom() throws Exception
    {
        JDBCWrapper reader = jdbcManager.getReader();
        // The ID parameter is given as the string "1", and the database converts it for the
        // comparison.
        reader.execute("SELECT ID, LIBELLE, MONTANT, NOMBRE, TAUX, DATE_EFFET FROM CONTRAT WHERE ID = ?", "1");
        assertTrue(reader.next());
        assertEquals(1, reader.getInt(1));
        assertEquals(1, reader.getInt("ID"));
        assertEquals("Habitation", reader.getString(2));
        assertEquals("Habitation", reader.getString("LIBELLE"));
        assertEquals(1234.5, reader.getDouble(3), 0);
        assertEquals(1234.5, reader.getDouble("MONTANT"), 0);
        // Row 1 stores 0 in NOMBRE and TAUX, which come back as values, not null.
        assertEquals(Long.valueOf(0), reader.getLong(4));
        assertEquals(Long.valueOf(0), reader.getLong("NOMBRE"));
        assertEquals(Float.valueOf(0), reader.getFloat(5));
        assertEquals(Float.valueOf(0), reader.getFloat("TAUX"));
        // getDate returns a Timestamp equal to the stored one, time included.
        assertEquals(Timestamp.valueOf("2026-12-18 14:05:07"), reader.getDate(6));
        assertEquals(Timestamp.valueOf("2026-12-18 14:05:07"), reader.getDate("DATE_EFFET"));
        assertEquals(Integer.valueOf(1), reader.getObject(1));
        assertEquals("Habitation", reader.getObject("LIBELLE"));
        assertFalse(reader.next());

        // Row 2 is all NULL: getString, getLong, getFloat, getDate and getObject give null, but
        // getDouble gives 0, so getDouble cannot tell a NULL amount from zero.
        reader.execute("SELECT * FROM CONTRAT WHERE ID = ?", new Vector(Arrays.asList(2)));
        assertTrue(reader.next());
        assertNull(reader.getString(2));
        assertEquals(0, reader.getDouble(3), 0);
        assertNull(reader.getLong(4));
        assertNull(reader.getLong("NOMBRE"));
        assertNull(reader.getFloat(5));
        assertNull(reader.getFloat("TAUX"));
        assertNull(reader.getDate(6));
        assertNull(reader.getObject(6));
        reader.close();
    }

    @Test
    public void decritLesColonnesEtLEnregistrement() throws Exception
    {
        JDBCWrapper reader = jdbcManager.getReader();
        // Before any execute, the column count is 0, names are null and the dump is empty rather
        // than raising.
        assertEquals(0, reader.getColumnCount());
        assertNull(reader.getColumnName(1));
        assertEquals("", reader.debugCurrentRecord());
        reader.execute("SELECT ID, LIBELLE FROM CONTRAT ORDER BY ID");
        assertTrue(reader.next());
        assertEquals(2, reader.getColumnCount());
        assertEquals("LIBELLE", reader.getColumnName(2));
        // 40 is the VARCHAR(40) size of LIBELLE.
        assertEquals(40, reader.getColumnWidth(2));
        // The dump lists each column in order as "NAME = value ; ", with null printed as null.
        assertEquals("ID = 1 ; LIBELLE = Habitation ; ", reader.debugCurrentRecord());
        assertTrue(reader.next());
        assertEquals("ID = 2 ; LIBELLE = null ; ", reader.debugCurrentRecord());

        // prepSt is read directly: after destroyPrepStatement, the next execute leaves the old
        // statement open, while a plain second execute closes the previous one.
        PreparedStatement gardee = reader.prepSt;
        reader.destroyPrepStatement();
        reader.execute("SELECT 1");
        assertFalse(gardee.isClosed());
        PreparedStatement fermee = reader.prepSt;
        reader.execute("SELECT 1");
        assertTrue(fermee.isClosed());
        // gardee is closed here because the reader no longer does it.
        gardee.close();
        reader.close();
    }

    @Test
    public void lesErreursPortentLeurCode() throws Exception
    {
        JDBCWrapper reader = jdbcManager.getReader();
        try {
            reader.execute("SELECT * FROM TABLE_ABSENTE");
            fail();
        } catch (BaseException e) {
            // A failing query gives 11208 and a message naming the SQL verb.
            assertEquals(11208, e.getSubType());
            assertEquals("Erreur lors de l'exécution de la requête SELECT.", e.getMessage());
        }
        reader.execute("SELECT ID FROM CONTRAT");
        reader.next();
        try {
            // An unknown column gives 11212, with the column name filled into the message.
            reader.getString("ABSENT");
            fail();
        } catch (BaseException e) {
            assertEquals(11212, e.getSubType());
            assertEquals("Erreur lors de la lecture du champ ABSENT.", e.getMessage());
        }
        reader.close();
    }
}
