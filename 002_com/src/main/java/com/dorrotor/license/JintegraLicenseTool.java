/*
 * Manages license entries inside jar files from the command line, with every message, file name
 * and entry name stored masked and unmasked by decode at the point of use. execute reads the first
 * argument to choose a branch: one branch checks the target jars and prints the licenses that
 * JintegraLicenseManager loads, another writes a license file into each jar through
 * installLicense, addEntryToJar and replaceFile, and another rebuilds each jar without that entry.
 * Jar changes always go through a temporary copy that replaceFile writes back over the original.
 * Most failure paths print two or more lines to standard error and end the process with
 * System.exit(0).
 */
package com.dorrotor.license;

import com.lantelio.jintegra.Version;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipException;

/**
 * Command-line tool that lists the installed licenses and adds or removes
 * the license entry of a jar.
 */
public class JintegraLicenseTool implements Licensable
{
	protected static final String placeholderTextA = "";
	protected static final String placeholderTextB = "";
	protected static final String placeholderTextC = "";
	protected static final String placeholderTextD = "";
	protected static final String placeholderTextE = "";
	protected static final String placeholderTextF = "";
	protected static final String placeholderTextG = "";
	protected static final String placeholderTextH = "";
	protected static final String placeholderTextI = "";
	protected static final String placeholderTextJ = "";
	protected static final String placeholderTextK = "";
	protected static final String placeholderTextL = "";
	protected static final String placeholderTextM = "";
	protected static final String placeholderTextN = "";
	protected static final String placeholderTextO = "";
	protected static final String placeholderTextP = "";
	protected static final String placeholderTextQ = "";
	protected static final String placeholderTextR = "";
	protected static final String placeholderTextS = "";
	protected static final String placeholderTextT = "";
	protected static final String placeholderTextU = "";
	protected static final String placeholderTextV = "";
	protected static final String placeholderTextW = "";
	protected static final String placeholderTextX = "";
	/**
	 * Directory that extractEntry writes its extracted file into; filled once by the constructor
	 * from a property whose masked name decode unmasks.
	 */
	protected String tempDirectory;
	
	protected JintegraLicenseTool()
	{
		tempDirectory = JintegraHelpers.getProperty(decode(""));
	}
	
	protected void run(String arguments[])
	{
		execute(arguments);
	}
	
	/**
	 * Branches are tested in order and the first matching first argument wins. Only exactly two
	 * arguments select the single jar named by the second one; one argument, or three or more,
	 * falls back to the two fixed jars each branch handles in turn.
	 */
	private void execute(String arguments[]) 
	{
		if(arguments.length==0){
			System.err.println(decode(""));
			return;
		}
		
		//list mode
		if(arguments[0].equals(decode(""))){
			printVersion();
	
			// The list branch returns early when a checked jar has no license entry, so the
			// license listing below only runs once every checked jar holds one.
			if(arguments.length==2){
				System.err.println(decode("")+arguments[1]+decode(""));
				if(!hasLicenseEntry(arguments[1])){
					System.err.println(decode("")+arguments[1]+"");
					System.err.println(decode(""));
					return;
				}
			}
			else{
				System.err.println(decode(""));
				if(!hasLicenseEntry(decode(""))){
					System.err.println(decode(""));
					System.err.println(decode(""));
					return;
				}
				System.err.println(decode(""));
				if(!hasLicenseEntry(decode(""))){
					System.err.println(decode(""));
					System.err.println(decode(""));
					return;
				}
			}
	
			//create secure container
			JintegraLicenseManager licenseManager = null;
			try{
				licenseManager = new JintegraLicenseManager();
				licenseManager.loadLicense();
				String key = decode("");
				SecureVector vect = (SecureVector) Container.getValue(key);
				
				System.err.println();
				System.err.println(decode(""));
				System.err.println(decode(""));
		
				for(int i=0;i<vect.size(this);i++){
					JintegraProductSpecificLicenseImpl info = (JintegraProductSpecificLicenseImpl) vect.elementAt(this, i);
					printLicense(info);
					System.err.println(decode(""));
				}
			}
			catch(Exception e){
				System.err.println(decode(""));
				System.err.println(decode(""));
				System.exit(0);
			}
			return;
		}
		
		// These two branches match other first arguments and only print two messages before
		// returning.
		if(arguments[0].equals(decode(""))){
			System.err.println(decode(""));
			System.err.println(decode(""));
			return;
		}
		
		if(arguments[0].equals(decode(""))){
			System.err.println(decode(""));
			System.err.println(decode(""));
			return;
		}
		
		//add mode
		if(arguments[0].equals(decode(""))){
			try{
				printVersion();
				System.err.println(decode(""));
				
				// With a named jar, only that jar gets the license and the extracted temporary
				// file is deleted afterwards; otherwise the same steps run for the two fixed jars.
				if(arguments.length==2){
					System.err.println(decode("")+arguments[1]+decode(""));
					installLicense(arguments[1]);
					
					//delete temp file
					deleteTempFile();
					
					System.err.println(decode(""));
					return;
				}
				System.err.println(decode(""));
				installLicense(decode(""));
				System.err.println(decode(""));
				installLicense(decode(""));
				
				//delete temp file
				deleteTempFile();
				
				System.err.println(decode(""));
				return;
			}
			catch(Exception e){
				System.err.println(decode("")+e.getMessage());
				e.printStackTrace();
				return;
			}
		}
		
		//remove mode
		if(arguments[0].equals(decode(""))){
			try{
				printVersion();
				System.err.println(decode(""));
				
				// Unlike the add branch, removal leaves no temporary license file behind, so
				// nothing is deleted afterwards.
				if(arguments.length==2){
					System.err.println(decode("")+arguments[1]+decode(""));
					removeEntryFromJar(arguments[1]);
					return;
				}
				System.err.println(decode(""));
				removeEntryFromJar(decode(""));
				System.err.println(decode(""));
				removeEntryFromJar(decode(""));
				return;
			}
			catch(Exception e){
				System.err.println(decode("")+e.getMessage());
				e.printStackTrace();
				return;
			}
		}
		
		// No branch matched: the unknown first argument is echoed and a usage line follows.
		System.err.println(decode("")+arguments[0]);
		System.err.println(decode(""));
	}

	/**
	 * Prints one license's product fields. Only for the license type that matches the masked value
	 * is the seat count shown and checked with isExpired, where the seat count serves as the
	 * number of days the license lasts.
	 */
	private void printLicense(JintegraProductSpecificLicenseImpl info)
	{
		System.err.println(decode("")+info.productName);
		System.err.println(decode("")+info.productVersion);
		System.err.println(decode("")+info.productEdition);
		System.err.println(decode("")+info.licenseStruct.licenseType);
		if(info.licenseStruct.licenseType.equals(decode(""))){
			System.err.println(decode("")+info.seatCount+decode(""));
			if(isExpired(info.licenseStruct.timestamp, info.seatCount))
				System.err.println(decode(""));
		}
		// The timestamp is read as milliseconds since the epoch. A non-numeric value throws
		// NumberFormatException out of this method to the caller's catch.
		Date serverDate = new Date(Long.parseLong(info.licenseStruct.timestamp));
		System.err.println(decode("")+DateFormat.getDateInstance(DateFormat.LONG).format(serverDate));
	}

	private void printVersion()
	{
		System.err.println(decode(""));
		System.err.println(decode("")+Version.getVersion()+decode(""));
	}

	/**
	 * Returns true once more than expireTime days have passed since licenseBuildDate, a
	 * millisecond timestamp. Example: expireTime 30 gives a limit of 2,592,000 seconds, so a
	 * timestamp ten days old (864,000 seconds) is not expired. Exactly the limit still counts as
	 * not expired, because the test is strictly greater.
	 */
	private boolean isExpired(String licenseBuildDate, int expireTime) 
	{
		boolean expired = true;
		
		try
		{
			Date serverDate = new Date(Long.parseLong(licenseBuildDate));
			long dateDiff = ((new Date()).getTime() - serverDate.getTime()) / 1000;
			if(dateDiff > (expireTime *24*60*60))
				expired = true;
			else
				expired = false;
		}
		catch (NumberFormatException e1)
		{
			// A timestamp that cannot be parsed counts as expired.
			expired = true;	
		}
			
		return expired;
	}

	/**
	 * Exceptions that escape run, such as failures in the constructor or the list-mode checks, are
	 * printed here with a stack trace rather than ending the JVM abnormally.
	 */
	public static void main(String arguments[]) 
	{
		try{
			new JintegraLicenseTool().run(arguments);
			arguments = null;
		}
		catch(Exception e){
			System.err.println(decode(""));
			System.err.println(decode("")+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the license list into a new file, dropping the block of lines that starts with the
	 * header built from productName. The original is then deleted and the new file renamed onto
	 * its path.
	 */
	private void removeProduct(String productName) throws FileNotFoundException, IOException
	{
		String dir = JintegraHelpers.locateFileDirectory(decode(""));
		if(null==dir){
			System.err.println(decode(""));
			System.err.println(decode(""));
			System.exit(0);
		}
		
		// The header is built from a masked prefix, the product name and a masked suffix, and only
		// lines that equal it exactly start a removed block.
		String removeProduct = decode("")+productName+""+decode("");
		
		File origLicenses = new File(dir+JintegraHelpers.fileSeparator+decode(""));
		FileInputStream fis = new FileInputStream(origLicenses);
		BufferedInputStream bis = new BufferedInputStream(fis);
		BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
		
		File newLicenses = new File(dir+JintegraHelpers.fileSeparator+decode(""));
		boolean exists = newLicenses.exists();
		if(exists)
			newLicenses.delete();
		
		//create the output stream
		newLicenses.createNewFile();
		FileOutputStream fos = new FileOutputStream(newLicenses);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(bos));
		
		//strip the product from the list of licensed products
		String str = null;
		boolean writeToFile = true;
		boolean foundProduct = false;
		// Skipping starts at the matching header and lasts up to and including the next line equal
		// to the masked end marker, which is not written either. If no end marker follows, every
		// line after the header is dropped. Each kept line is written with a bare newline,
		// whatever the platform.
		while((str = reader.readLine())!=null){
			if(str.equals(removeProduct)){
				foundProduct = true;
				writeToFile = false;
			}
			if(writeToFile){
				str += "\n";
				writer.write(str, 0, str.length());
			}
			else if(str.equals(decode(""))){
				writeToFile = true;
			}
		}
		
		//reset streams
		writer.flush();
		reader.close();
		bis.close();
		fis.close();
		fos.close();
		bos.close();
		writer.close();
		reader = null;
		bis = null;
		fis = null;
		fos = null;
		bos = null;
		writer = null;
		
		//tidy up
		System.gc();
		// The new file replaces the original even when no product matched, so an unknown name
		// leaves a rewritten but equal list before the process exits.
		origLicenses.delete();
		newLicenses.renameTo(origLicenses);
		
		if(!foundProduct){
			System.err.println(decode("")+productName+decode(""));
			System.err.println(decode(""));
			System.exit(0);
		}
		else{
			System.err.println(decode("")+productName+decode(""));
		}
	}
	
	/**
	 * Merges the installed license blocks into a second license list. It first collects the
	 * installed blocks, then copies the second list line by line, replacing blocks whose name line
	 * matches and inserting the rest at a marker line. The result replaces the second list by
	 * delete and rename.
	 */
	private void updateLicenses() throws FileNotFoundException, IOException
	{
		String dir = JintegraHelpers.locateFileDirectory(decode(""));
		if(null==dir){
			System.err.println(decode(""));
			System.err.println(decode(""));
			System.exit(0);
		}
		
		//get a list of the previously installed licenses
		Vector installedList = new Vector();
		String thirdLine = null;
		File installed = new File(dir+JintegraHelpers.fileSeparator+decode(""));
		if(!installed.exists()){
			System.err.println(decode(""));
			System.err.println(decode(""));
			System.err.println(decode(""));
			System.exit(0);
		}
		FileInputStream fis = new FileInputStream(installed);
		BufferedInputStream bis = new BufferedInputStream(fis);
		BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
		String str = null;
		int lineCount = 1;
		boolean noLicenseFound = true;
		// Each block gathers its name, version, edition and type lines by prefix, each stored with
		// an extra masked prefix in front. A line equal to the end marker closes the block, adds
		// it to installedList and starts a fresh one.
		ProdSnippetInfo info = new ProdSnippetInfo();
		while((str = reader.readLine())!=null){
			if(lineCount==3)
				thirdLine = str;
			if(startsWith(decode(""), str)){
				info.nameLine = decode("")+str;
				noLicenseFound = false;
			}
			if(startsWith(decode(""), str))
				info.versionLine = decode("")+str;
			if(startsWith(decode(""), str))
				info.editionLine = decode("")+str;
			if(startsWith(decode(""), str))
				info.typeLine = decode("")+str;
			if(str.equals(decode(""))){
				info.endLine = decode("")+str;
				installedList.addElement(info);
				info = new ProdSnippetInfo();
			}
			lineCount++;
		}
		
		//print error message - no installed licenses found
		if(noLicenseFound){
			System.err.println(decode(""));
			System.err.println(decode(""));
			System.err.println(decode(""));
			System.exit(0);
		}
		
		// The directory is located again for the second list, which may sit apart from the
		// installed licenses.
		dir = JintegraHelpers.locateFileDirectory(decode(""));
		if(null==dir){
			System.err.println(decode(""));
			System.err.println(decode(""));
			System.exit(0);
		}
		
		//update the license jar
		File orig = new File(dir+JintegraHelpers.fileSeparator+decode(""));
		FileInputStream fis2 = new FileInputStream(orig);
		BufferedInputStream bis2 = new BufferedInputStream(fis2);
		BufferedReader reader2 = new BufferedReader(new InputStreamReader(bis2));
		
		File newLicenses = new File(dir+JintegraHelpers.fileSeparator+decode(""));
		boolean exists = newLicenses.exists();
		if(exists)
			newLicenses.delete();
		
		//create the output stream
		newLicenses.createNewFile();
		FileOutputStream fos = new FileOutputStream(newLicenses);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(bos));
		
		boolean writeLine = true;
		boolean foundEntry = false;
		int lineCount2 = 1;
		while((str = reader2.readLine())!=null){
			//line 9 of the list must match line 3 of the installed licenses
			if(lineCount2==9&&!str.equals(thirdLine)){
				System.err.println(decode(""));
				System.err.println(decode(""));
				System.err.println(decode(""));
				System.err.println(decode(""));
				System.err.println(decode(""));
				writer.flush();
				fos.close();
				bos.close();
				writer.close();
				writer = null;
				bos = null;
				fos = null;
				System.gc();
				newLicenses.delete();
				System.exit(0);
			}
			// A name line that equals a stored block's name line gets that whole stored block
			// written in its place. The source block is then skipped through its end marker, with
			// the same writeLine switch that removeProduct uses.
			if(startsWith(decode(""), str)){
				for(int i=0;i<installedList.size();i++){
					info = (ProdSnippetInfo) installedList.elementAt(i);
					if(info.nameLine.equals(str)){
						foundEntry = true;
						writeLine = false;
						// Appending the newline changes the stored name line, so a later source
						// line cannot match it again and each block is written at most once by
						// this path.
						info.nameLine += "\n";
						info.versionLine += "\n";
						info.editionLine += "\n";
						info.typeLine += "\n";
						info.endLine += "\n";
						writer.write(info.nameLine, 0, info.nameLine.length());
						writer.write(info.versionLine, 0, info.versionLine.length());
						writer.write(info.editionLine, 0, info.editionLine.length());
						writer.write(info.typeLine, 0, info.typeLine.length());
						writer.write(info.endLine, 0, info.endLine.length());
						info.written = true;
					}
				}
			}
			// Blocks not yet written are inserted at the marker line, but only while no name line
			// has matched so far. After the first match, the remaining unwritten blocks are not
			// added by this path.
			if(str.equals(decode(""))&&!foundEntry){
				for(int i=0;i<installedList.size();i++){
					info = (ProdSnippetInfo) installedList.elementAt(i);
					if(!info.written){
						info.nameLine += "\n";
						info.versionLine += "\n";
						info.editionLine += "\n";
						info.typeLine += "\n";
						info.endLine += "\n";
						writer.write(info.nameLine, 0, info.nameLine.length());
						writer.write(info.versionLine, 0, info.versionLine.length());
						writer.write(info.editionLine, 0, info.editionLine.length());
						writer.write(info.typeLine, 0, info.typeLine.length());
						writer.write(info.endLine, 0, info.endLine.length());
					}
				}
			}
			if(writeLine){
				str += "\n";
				writer.write(str, 0, str.length());
			}
			else if(str.equals(decode(""))){
				writeLine = true;
			}
			lineCount2++;
		}
		
		//reset streams
		writer.flush();
		reader2.close();
		bis2.close();
		fis2.close();
		fos.close();
		bos.close();
		writer.close();
		reader.close();
		bis.close();
		fis.close();
		fis = null;
		bis = null;
		reader = null;
		fis2 = null;
		bis2 = null;
		reader2 = null;
		fos = null;
		bos = null;
		writer = null;
		
		//tidy up
		System.gc();
		orig.delete();
		newLicenses.renameTo(orig);
	}
	
	/**
	 * Returns true only when str2 begins with str and is strictly longer than it. The prefix comes
	 * first: startsWith("ab", "abc") is true, while startsWith("abc", "abc") is false.
	 */
	private boolean startsWith(String str, String str2)
	{
		String temp = null;
		if(str.length()>=str2.length())
			return false;
		else
			temp = str2.substring(0, str.length());
		
		if(temp.substring(0, str.length()).equals(str))
			return true;
		else
			return false;
	}
	
	/**
	 * Copies one masked entry out of the jar resolved from entryName into a file under
	 * tempDirectory. The process exits if the jar cannot be located or lacks the entry.
	 */
	private void extractEntry(String entryName) throws Exception
	{
		try{
			String archiveName = JintegraHelpers.resolveFilePath(entryName);
			
			if(archiveName==null){
				System.err.println(decode("")+entryName+decode(""));
				System.err.println(decode("")+entryName+decode(""));
				System.err.println(decode(""));
				System.err.println(decode(""));
				System.exit(0);
			}
		
			File jar = new File(archiveName);
		 	JarFile jarFile = new JarFile(jar);
		 	
		 	JarEntry jarEntry = jarFile.getJarEntry(decode(""));
		 	
		 	if(jarEntry==null){
		 		System.err.println(decode("")+entryName);
			 	System.err.println(decode(""));
			 	System.err.println(decode(""));
			 	System.exit(0);
		 	}
			 	
			//extract the entry out of the jar
			File fileOut = new File(tempDirectory+JintegraHelpers.fileSeparator+decode(""));
			FileOutputStream fos = new FileOutputStream(fileOut);
			InputStream is = jarFile.getInputStream(jarEntry);
			int bytesRead = 0;
			byte buf[] = new byte[1024];
			while((bytesRead = is.read(buf))!=-1)
				fos.write(buf, 0, bytesRead);
			jarFile.close();
			jarFile = null;
			is.close();
			is = null;
			
			fos.flush();
			fos.close();
			fos = null;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Deletes the files at two masked locations, if JintegraHelpers.resolveFilePath finds them and
	 * they exist. A location that does not resolve is skipped quietly.
	 */
	private void deleteTempFiles() 
	{
		String location = JintegraHelpers.resolveFilePath(decode(""));
		if(location!=null){
			File file = new File(location);
			if(file.exists())
				file.delete();
		}
		
		String location2 = JintegraHelpers.resolveFilePath(decode(""));
		if(location2!=null){
			File file = new File(location2);
			if(file.exists())
				file.delete();
		}
	}
	
	/**
	 * Deletes the single file at one masked location. The add branch calls this after installing
	 * licenses.
	 */
	private void deleteTempFile() 
	{
		String location = JintegraHelpers.resolveFilePath(decode(""));
		if(location!=null){
			File file = new File(location);
			if(file.exists())
				file.delete();
		}
	}
				
	/**
	 * Refuses to add a second license: a jar that already has the entry stops the process. A
	 * ZipException, typically from a jar that cannot be read as a zip, gets an extra message
	 * before it is rethrown.
	 */
	private void installLicense(String licenseName) throws Exception
	{
		try{
			if(hasLicenseEntry(licenseName)){
				System.err.println(decode("")+licenseName);
				System.err.println(decode(""));
				System.exit(0);
			}
			
			addEntryToJar(licenseName);
		}
		catch(ZipException e){
			System.err.print(decode("")+licenseName+decode(""));
			System.err.println(decode(""));
			throw e;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Any failure while opening or reading the jar counts as having no entry. A jar whose path
	 * cannot be resolved stops the process instead.
	 */
	private boolean hasLicenseEntry(String archiveName) 
	{
		try{
			//get the path to the file
			String name = JintegraHelpers.resolveFilePath(archiveName);
			
			if(name==null){
				System.err.println(decode("")+archiveName+decode(""));
				System.err.println(decode("")+archiveName+decode(""));
				System.exit(0);
			}
		
			//get the jar file
			File jar = new File(name);
		 	JarFile jarFile = new JarFile(jar);
		 	
		 	JarEntry jarEntry = jarFile.getJarEntry(decode(""));
		 	
		 	return jarEntry!=null;
		}
		catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Builds a new jar next to the original, writes the license file first as the masked entry,
	 * then copies every other entry unchanged. replaceFile then writes that copy back over the
	 * original.
	 */
	private void addEntryToJar(String name) throws Exception
	{
		try{
			System.gc();
		
			//get the path to the file
			String archiveName = JintegraHelpers.resolveFilePath(name);
			
			if(archiveName==null){
				System.err.println(decode("")+name+decode(""));
				System.err.println(decode("")+name+decode(""));
				System.exit(0);
			}
		
			//get the jar file
			File jar = new File(archiveName);
			File newJar = new File(archiveName+decode(""));
			
			//get the file to add as an entry
			String path = JintegraHelpers.resolveFilePath(decode(""));
			
			if(null==path){
				System.err.println(decode(""));
				System.err.println(decode(""));
				System.exit(0);
			}
			
			File license = new File(path);
		 	JarFile jarFile = new JarFile(jar);
		
		 	jarFile.getManifest();
		 	JarOutputStream jos = new JarOutputStream(new FileOutputStream(newJar));
		 	int bytesRead = 0;
		 	byte buf[] = new byte[1024];
		 	
		 	FileInputStream fis = new FileInputStream(license);
		 	jos.putNextEntry(new JarEntry(decode("")));
		 	
	        while((bytesRead = fis.read(buf))!=-1)
	          	jos.write(buf, 0, bytesRead);
	        	
	        fis.close();
	        fis = null;
	        
	        //copy rest of entries
			Enumeration en = jarFile.entries();
	        
	        JarEntry jarEntry = null;
	        InputStream is = null;
			while(en.hasMoreElements()){
				jarEntry = (JarEntry) en.nextElement();
				
				//this entry gets replaced, so it is not copied
				if(jarEntry.getName().equals(decode("")))
					continue;
				
				is = jarFile.getInputStream(jarEntry);
		        // The original JarEntry is reused, so names and metadata carry over while the
		        // bytes are recompressed through the output stream.
		        jos.putNextEntry(jarEntry);
		        
		        while((bytesRead = is.read(buf))!=-1)
		           	jos.write(buf, 0, bytesRead);
			}
			
			jos.close();
			jos = null;
			is = null;
			jarEntry = null;
		 	jarFile.close();
		 	jarFile = null;
		 	
		 	//replace the old jar w/ the new one
		 	replaceFile(name);
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Overwrites the original jar in place by copying the bytes of the temporary jar, rather than
	 * renaming it, then deletes the temporary jar. This relies on resolveFilePath finding the copy
	 * written under the jar name plus the masked suffix.
	 */
	private void replaceFile(String name) throws Exception
	{
		try{
			System.gc();
			
			//get the path to the file
			String archiveName = JintegraHelpers.resolveFilePath(name);
			
			String locationOfNewFile = JintegraHelpers.resolveFilePath(name+decode(""));
		 	FileInputStream fis = new FileInputStream(locationOfNewFile);
		 	FileOutputStream fos = new FileOutputStream(archiveName);
		 	int bytesRead = 0;
		 	byte buf[] = new byte[1024];
		 	
		 	while((bytesRead = fis.read(buf))!=-1)
		 		fos.write(buf, 0, bytesRead);
			
			fis.close();
			fis = null;
			fos.close();
			fos = null;
			
			System.gc();
			
			//delete the old file
			new File(locationOfNewFile).delete();
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Rebuilds the jar without the masked license entry by copying every other entry into a
	 * temporary jar, which replaceFile then copies back over the original.
	 */
	private void removeEntryFromJar(String name) throws Exception
	{
		try{
			System.gc();
		
			//get the path to the file
			String archiveName = JintegraHelpers.resolveFilePath(name);
			
			if(archiveName==null){
				System.err.println(decode("")+name+decode(""));
				System.err.println(decode("")+name+decode(""));
				System.exit(0);
			}
		
			//get the jar file
			File jar = new File(archiveName);
		 	JarFile jarFile = new JarFile(jar);
		 	File newJar = new File(archiveName+decode(""));
		 	
		 	jarFile.getManifest();
		 	JarOutputStream jos = new JarOutputStream(new FileOutputStream(newJar));
		 	int bytesRead = 0;
		 	byte buf[] = new byte[1024];
		 	
		 	//copy all entries except the entry to remove
			Enumeration en = jarFile.entries();
			JarEntry jarEntry = null;
			InputStream is = null;
			while(en.hasMoreElements()){
				jarEntry = (JarEntry) en.nextElement();
				
				//this entry gets removed
				if(jarEntry.getName().equals(decode("")))
					continue;
				
				is = jarFile.getInputStream(jarEntry);
		        jos.putNextEntry(jarEntry);
		        
		        while((bytesRead = is.read(buf))!=-1)
		           	jos.write(buf, 0, bytesRead);
			}
			
		 	jos.close();
		 	jos = null;
			is = null;
			jarEntry = null;
			jarFile.close();
			jarFile = null;
		 	
		 	//replace the old jar w/ the new one
		 	replaceFile(name);
		}
		catch(Exception e){
			throw e;
		}
	}
	
	//strings are stored masked with a repeating five-value XOR key
	private static String decode(String str)
	{
		char chars[] = str.toCharArray();
		int length = chars.length;
		for(int i=0;i<length;i++){
			int key;
			switch(i%5){
				case 0:
					key = 31;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars);
	}
}
