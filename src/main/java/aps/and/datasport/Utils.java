/*
 * Copies an input stream into an output stream in 1024-byte chunks until end of stream. Any
 * exception ends the copy silently.
 */
package aps.and.datasport;

import java.io.InputStream;
import java.io.OutputStream;


public class Utils {

public static void CopyStream(InputStream zrodlo, OutputStream docelowy)
{
	try
	{		
	final int IN_BUFOR_WIELKOSC = 1024;
	byte[] bufor = new byte[IN_BUFOR_WIELKOSC];
	int n = 0;

	// read returns -1 only at end of stream. Only the n bytes actually read are written, so a
	// short final chunk is not padded.
	while ((n = zrodlo.read(bufor, 0, IN_BUFOR_WIELKOSC)) != -1) 
	{
		docelowy.write(bufor, 0, n);
	}
	} catch (Exception ex)
	{
	}
}

}
