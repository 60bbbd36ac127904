/*
 * Binds an H2 DataSource in JNDI, initializes the framework, then creates and fills a contract
 * table using queries from the SQL configuration. It then reads the rows back and prints them
 * formatted for French. The DataSource must be bound before the JDBC manager's writer or reader
 * looks it up. The writer commits before the reader uses its own connection, which otherwise would
 * not see the uncommitted rows. The run ends by printing the sub-type and French message of the
 * BaseException raised for a missing table.
 */
package com.ixvilio.cap.fwk.example;

import com.ixvilio.cap.fwk.Converter;
import com.ixvilio.cap.fwk.Language;
import com.ixvilio.cap.fwk.ServeurApplication;
import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.config.Config;
import com.ixvilio.cap.fwk.exception.BaseException;
import com.ixvilio.cap.fwk.jdbc.JDBCUpdater;
import com.ixvilio.cap.fwk.jdbc.JDBCWrapper;

import java.util.Date;
import java.util.Vector;

/**
 * Exemple d'application : écrit puis relit quelques contrats au travers du framework.
 * Lancement : mvn -B -q test-compile exec:java
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // Part du serveur d'application : la DataSource dans l'annuaire JNDI
        ServeurApplication.lier(ServeurApplication.NOM_JNDI, "exemple");

        // Part de l'application
        ServiceManager.getInstance().init(new Example());
        // The SQL texts come from keys of the SQL configuration rather than being written here.
        Config sql = ServiceManager.getInstance().getConfigManager().getSQL();

        JDBCUpdater writer = ServiceManager.getInstance().getJdbcManager().getWriter();
        writer.update(sql.getString("contrat.creation"));
        // The third label contains double quotes, which removeDoubleQuote turns into entities when
        // printed; new Date(0) is the epoch.
        Object[][] contrats = {
            {1, "Habitation", 1234.5, new Date(0)},
            {2, "Automobile", 98765.432, new Date()},
            {3, "Santé \"famille\"", 12.0, new Date()}};
        for (Object[] contrat : contrats) {
            // insert takes its parameters as a raw Vector in column order.
            Vector params = new Vector();
            for (Object valeur : contrat) params.add(valeur);
            writer.insert(sql.getString("contrat.insertion"), params);
        }
        // The commit comes before close so that the reader's separate connection sees the three
        // rows.
        writer.commit();
        writer.close();

        JDBCWrapper reader = ServiceManager.getInstance().getJdbcManager().getReader();
        reader.execute(sql.getString("contrat.liste"));
        while (reader.next()) {
            System.out.println(reader.getInt("ID") + " | "
                + Converter.removeDoubleQuote(reader.getString("LIBELLE")) + " | "
                + Converter.convertFromDouble(reader.getDouble("MONTANT"), Converter.DEFAULT_LONG, 2, true, Language.FRANCAIS) + " | "
                + Converter.convertFromDate(reader.getDate("DATE_EFFET")));
        }
        try {
            reader.execute("SELECT * FROM TABLE_ABSENTE");
        } catch (BaseException e) {
            // getMessage with a language returns the coded message for that language, here French.
            System.out.println("Erreur " + e.getSubType() + " : " + e.getMessage(Language.FRANCAIS));
        }
        reader.close();
    }
}
