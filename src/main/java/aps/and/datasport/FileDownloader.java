/*
 * Streams the body of a URL into a local file through a one-megabyte buffer. The file stream and
 * the connection sit in nested finally blocks, so both are closed even when a read or write fails
 * partway.
 */
package aps.and.datasport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
	/**
	 * 1024 * 1024 = 1,048,576 bytes, allocated anew on each call.
	 */
	private static final int  MEGABYTE = 1024 * 1024;

    /**
     * The outputFile argument is passed straight to FileOutputStream. Errors are only printed
     * and never thrown to the caller.
     */
    public static void downloadFile(String fileUrl, File outputFile) {
        try {

           URL url = new URL(fileUrl);
           HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
           try {
               urlConnection.connect();

               InputStream inputStream = urlConnection.getInputStream();
               // Opening the stream creates or truncates the file before any byte is read, so a
               // failure midway leaves a partial file.
               FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
               try {
                   byte[] buffer = new byte[MEGABYTE];
                   int bufferLength = 0;
                   // read returns -1 at the end of the stream, which ends the loop; with a
                   // non-empty buffer it does not return 0.
                   while((bufferLength = inputStream.read(buffer)) > 0 ) {
                       fileOutputStream.write(buffer, 0, bufferLength);
                   }
               } finally {
                   fileOutputStream.close();
               }
           } finally {
               urlConnection.disconnect();
           }

       } catch (FileNotFoundException e) {
           e.printStackTrace();
       } catch (MalformedURLException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
    }
    
}
