/*
 * Tests JDBCUpdater, the writer from JDBCManager. It covers insert, update and delete with no
 * parameter, a single String or a Vector, and transactions ended by commit or rollback. It also
 * covers typed parameters, including null and nanosecond timestamps, the errors for unsupported
 * parameter types and failed statements, and stored procedure calls through H2 aliases bound to
 * this class's static methods. A fresh base is built before each test, and counts go through a
 * separate reader, so they see only committed rows.
 */
package com.ixvilio.cap.fwk.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.exception.BaseException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;

import org.h2.tools.SimpleResultSet;
import org.junit.Before;
import org.junit.Test;

public class JDBCUpdaterTest
{
    private JDBCUpdater writer;

    @Before
    public void init() throws Exception
    {
        ServiceManager.getInstance().init(this);
        BaseDeTest.creer("ecriture");
        writer = ServiceManager.getInstance().getJdbcManager().getWriter();
    }

    /**
     * A new reader is opened on each call, so it runs on its own connection and sees only
     * committed data; the where text is concatenated into the SQL.
     */
    private int compter(String where) throws BaseException
    {
        JDBCWrapper reader = ServiceManager.getInstance().getJdbcManager().getReader();
        reader.execute("SELECT COUNT(*) FROM CONTRAT WHERE " + where);
        reader.next();
        int nombre = reader.getInt(1);
        reader.close();
        return nombre;
    }

    @Test
    public void ecritDansUneTransaction() throws Exception
    {
        assertEquals(1, writer.insert("INSERT INTO CONTRAT (ID, LIBELLE) VALUES (3, 'Auto')"));
        assertEquals(1, writer.insert("INSERT INTO CONTRAT (ID, LIBELLE) VALUES (4, ?)", "Santé"));
        assertEquals(1, writer.insert("INSERT INTO CONTRAT (ID, LIBELLE) VALUES (?, ?)", new Vector(Arrays.asList(5, "Vie"))));
        // Before the commit, the writer's three inserts are invisible to the reader's connection.
        assertEquals(0, compter("ID > 2"));
        writer.commit();
        assertEquals(3, compter("ID > 2"));

        assertEquals(3, writer.update("UPDATE CONTRAT SET MONTANT = 1 WHERE ID > 2"));
        assertEquals(1, writer.update("UPDATE CONTRAT SET MONTANT = 2 WHERE LIBELLE = ?", "Vie"));
        assertEquals(2, writer.delete("DELETE FROM CONTRAT WHERE ID IN (?, ?)", new Vector(Arrays.asList(3, 4))));
        assertEquals(1, writer.delete("DELETE FROM CONTRAT WHERE LIBELLE = ?", "Vie"));
        // After the earlier deletes only the two seed rows remain, so this delete reports 2; the
        // rollback then restores the 5 rows of the last commit.
        assertEquals(2, writer.delete("DELETE FROM CONTRAT"));
        writer.rollback();
        assertEquals(5, compter("1 = 1"));
        writer.close();
    }

    @Test
    public void lesParametresGardentLeurType() throws Exception
    {
        // Nine fractional digits check that a timestamp parameter keeps its nanoseconds in the
        // TIMESTAMP(9) column.
        Timestamp horodatage = Timestamp.valueOf("2026-12-18 14:05:07.123456789");
        assertEquals(1, writer.insert("INSERT INTO CONTRAT (ID, LIBELLE, DATE_EFFET) VALUES (?, ?, ?)", new Vector(Arrays.asList(3, null, horodatage))));
        // The cast selects the single-String overload, so null is bound as a null parameter.
        assertEquals(1, writer.insert("INSERT INTO CONTRAT (ID, LIBELLE) VALUES (4, ?)", (String) null));
        writer.commit();
        writer.close();
        // The counts run after close; the null in the Vector and the null String both stored NULL.
        assertEquals(2, compter("ID > 2 AND LIBELLE IS NULL"));
        assertEquals(1, compter("DATE_EFFET = TIMESTAMP '2026-12-18 14:05:07.123456789'"));

        try {
            // Boolean is not a supported parameter type, and the message gives its zero-based
            // position, 0.
            writer.insert("INSERT INTO CONTRAT (ID) VALUES (?)", new Vector(Arrays.asList(Boolean.TRUE)));
            fail();
        } catch (BaseException e) {
            assertEquals(11222, e.getSubType());
            assertEquals("Le paramètre 0 de type class java.lang.Boolean n'est pas supporté.", e.getMessage());
        }
        try {
            // ID 1 already exists, so the key violation surfaces as a BaseException with the
            // generic INSERT message.
            writer.insert("INSERT INTO CONTRAT (ID) VALUES (1)");
            fail();
        } catch (BaseException e) {
            assertEquals("Erreur lors de l'exécution de la requête INSERT.", e.getMessage());
        }
        writer.close();
    }

    /**
     * ajouter, journaliser and doubler are bound as H2 aliases in appelleDesProceduresStockees.
     */
    public static int ajouter(int a, int b)
    {
        return a + b;
    }

    /**
     * H2 passes the calling connection as the first argument when the method declares one, so this
     * update joins the writer's transaction.
     */
    public static void journaliser(Connection connection, String libelle) throws SQLException
    {
        PreparedStatement statement = connection.prepareStatement("UPDATE CONTRAT SET LIBELLE = ? WHERE ID = 1");
        statement.setString(1, libelle);
        statement.executeUpdate();
    }

    /**
     * Builds a one-row result that doubles the number and repeats the text;
     * callProcStocAndUpdateParams copies that row back into the parameter Vector.
     */
    public static ResultSet doubler(Integer nombre, String texte)
    {
        SimpleResultSet resultat = new SimpleResultSet();
        resultat.addColumn("NOMBRE", java.sql.Types.INTEGER, 10, 0);
        resultat.addColumn("TEXTE", java.sql.Types.VARCHAR, 40, 0);
        // H2 appelle d'abord la fonction avec des null pour connaître ses colonnes
        if (nombre != null)
            resultat.addRow(nombre * 2, texte + texte);
        return resultat;
    }

    @Test
    public void appelleDesProceduresStockees() throws Exception
    {
        writer.update("CREATE ALIAS AJOUTER FOR 'com.ixvilio.cap.fwk.jdbc.JDBCUpdaterTest.ajouter'");
        writer.update("CREATE ALIAS JOURNALISER FOR 'com.ixvilio.cap.fwk.jdbc.JDBCUpdaterTest.journaliser'");
        writer.update("CREATE ALIAS DOUBLER FOR 'com.ixvilio.cap.fwk.jdbc.JDBCUpdaterTest.doubler'");

        // With the flag true, callProcStoc returns the function's result, 2 + 3 = 5; with false,
        // as in the next call, it returns 0.
        assertEquals(5, writer.callProcStoc("AJOUTER(?, ?)", new Vector(Arrays.asList(2, 3)), true));
        // The field writer.call is read directly to check that the next call closes the previous
        // CallableStatement.
        CallableStatement premier = writer.call;
        assertEquals(0, writer.callProcStoc("JOURNALISER(?)", new Vector(Arrays.asList("Appel")), false));
        assertTrue(premier.isClosed());
        writer.commit();
        // The row is visible only after the commit, because the procedure ran on the writer's
        // connection.
        assertEquals(1, compter("LIBELLE = 'Appel'"));

        Vector params = new Vector(Arrays.asList(21, "ab"));
        assertEquals(0, writer.callProcStocAndUpdateParams("DOUBLER(?, ?)", params, false));
        // The Vector is updated in place: 21 becomes 42 and "ab" becomes "abab".
        assertEquals(Arrays.asList(42, "abab"), params);
        try {
            // Position 1 is the Boolean, the second parameter.
            writer.callProcStoc("AJOUTER(?, ?)", new Vector(Arrays.asList(2, Boolean.TRUE)), true);
            fail();
        } catch (BaseException e) {
            assertEquals("Le paramètre 1 de type class java.lang.Boolean n'est pas supporté.", e.getMessage());
        }
        writer.close();
    }
}
