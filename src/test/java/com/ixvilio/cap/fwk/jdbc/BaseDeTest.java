/*
 * Prepares the H2 database used by the JDBC tests. It binds a fresh DataSource under the default
 * JNDI name and runs a script that drops everything, creates the contract table and inserts one
 * full row and one all-NULL row. Calling it in each test's setup gives every test the same two
 * rows.
 */
package com.ixvilio.cap.fwk.jdbc;

import com.ixvilio.cap.fwk.ServeurApplication;

import java.sql.Connection;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Base H2 des tests JDBC : liée sous le nom JNDI par défaut, vidée puis remplie à chaque appel.
 */
class BaseDeTest
{
    /**
     * The final COMMIT is needed because the DataSource URL turns autocommit off; without it,
     * other connections would not see the rows. TIMESTAMP(9) keeps nanoseconds for the writer
     * test.
     */
    static final String SCHEMA = "DROP ALL OBJECTS;"
        + "CREATE TABLE CONTRAT (ID INT PRIMARY KEY, LIBELLE VARCHAR(40), MONTANT DOUBLE, NOMBRE BIGINT, TAUX REAL, DATE_EFFET TIMESTAMP(9));"
        + "INSERT INTO CONTRAT VALUES (1, 'Habitation', 1234.5, 0, 0, TIMESTAMP '2026-12-18 14:05:07'), (2, NULL, NULL, NULL, NULL, NULL);"
        + "COMMIT";

    static JdbcDataSource creer(String base) throws Exception
    {
        JdbcDataSource dataSource = ServeurApplication.lier(ServeurApplication.NOM_JNDI, base);
        // try-with-resources closes the statement and the connection; the in-memory base outlives
        // them because the URL sets DB_CLOSE_DELAY=-1.
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute(SCHEMA);
        }
        return dataSource;
    }
}
