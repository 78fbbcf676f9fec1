/*
 * Stores parser definitions as XML in config/parsers.xml, resolved against the working directory,
 * using JAXB with a GenericParserObjectCollection as the root wrapper. writeToXml wraps a
 * collection and marshals it as indented XML, replacing the file, while getParsersFromXml
 * unmarshals the file and unwraps its items. Read errors are logged and then rethrown, but write
 * errors are only logged. One shared instance is created when the class loads and is handed out by
 * getInstance.
 */
package ro._305.cristi.subtitledownloader.parser.factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.parser.GenericParserObjectCollection;
import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;

public class GeneralParserObjectFactory {

	private static final File xmlFile = new File("config/parsers.xml");
	private static final Logger logger = Logger.getLogger(GeneralParserObjectFactory.class);
	
	private static GeneralParserObjectFactory instance = new GeneralParserObjectFactory();
	
	private GeneralParserObjectFactory() {
	}
	
	public static GeneralParserObjectFactory getInstance() {
		if ( instance == null ) {
			instance = new GeneralParserObjectFactory();
		}
		return instance;
	}
	
    /**
     * Any failure, such as an unwritable directory, is logged and swallowed, so the caller cannot
     * tell whether the file was written.
     */
    public void writeToXml ( Collection<GenericParserObject> parsers ) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance( GenericParserObjectCollection.class );
            Marshaller marshaller = jaxbContext.createMarshaller();         
            marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
            GenericParserObjectCollection g = new GenericParserObjectCollection();
            g.setItems(parsers);
            marshaller.marshal( g, xmlFile );
        } catch (Exception e) {
            logger.error("Cannot write parsers.xml file.", e);
        }
    }
    
    /**
     * The FileNotFoundException or JAXBException from readFromXml reaches the caller after being
     * logged, rather than being turned into an empty collection.
     */
    public Collection<GenericParserObject> getParsersFromXml() throws FileNotFoundException, JAXBException {
    	return readFromXml().getItems();
    }
    
    private GenericParserObjectCollection readFromXml() throws FileNotFoundException, JAXBException {
    	GenericParserObjectCollection parsers = null;
        // The stream is opened in try-with-resources so it is closed on every path, and a new
        // JAXBContext is built on each call.
        try (FileInputStream in = new FileInputStream(xmlFile)) {
        	JAXBContext jaxbContext = JAXBContext.newInstance( GenericParserObjectCollection.class );
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            parsers = (GenericParserObjectCollection) unmarshaller.unmarshal( in );
            return parsers;
        } catch (FileNotFoundException e) {
            logger.error("File parsers.xml is missing. ", e);
            throw e;
        } catch (JAXBException je) {
            logger.error("File parsers.xml is corrupt.", je);
            throw je;
		} catch (IOException ioe) {
            // only closing the file failed; what was read stands
            logger.error("File parsers.xml could not be closed.", ioe);
            return parsers;
		}
    }
    
    public List<GenericParserObject> getDefaultParsers() {
    	List<GenericParserObject> result = new ArrayList<GenericParserObject>();
    	
    	return result;
    }
    
    /**
     * Writes the list from getDefaultParsers, which is empty, so running this replaces
     * config/parsers.xml with a collection holding no items.
     */
    public static void main(String[] args) {
    	GeneralParserObjectFactory test = new GeneralParserObjectFactory();

		test.writeToXml(test.getDefaultParsers());
		
    }
    
    
}
