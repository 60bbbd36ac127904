package com.ixvilio.cap.fwk;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Ajoute à une catégorie log4j un appender qui écrit dans une chaîne "NIVEAU message|".
 */
public class LogCapture
{
    public static StringWriter capturer(String categorie)
    {
        StringWriter sortie = new StringWriter();
        Logger.getLogger(categorie).addAppender(new WriterAppender(new PatternLayout("%p %m|"), sortie));
        return sortie;
    }
}
