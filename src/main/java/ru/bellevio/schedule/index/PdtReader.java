/*
 * Reads length-prefixed text records from a seekable byte source and decodes each one either as
 * UTF-8 or through CharDecoder. A single UTF-8 prober is shared by all reads, so the decision is
 * made from the earliest records and then reused for the rest. The caller owns the instance for
 * one pass and must call close to release the source.
 */
package ru.bellevio.schedule.index;

import java.io.IOException;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.prober.CharsetProber.ProbingState;
import org.mozilla.universalchardet.prober.UTF8Prober;
import ru.bellevio.io.ByteReader;
import ru.bellevio.core.text.CharDecoder;

public final class PdtReader
{
	public static String EXTENSION = ".pdt";
	  private static final Charset CHARSET = Charset.forName(Constants.CHARSET_UTF_8);
	  /**
	   * Prober state lasts for the life of the reader; once it stops detecting, later records no
	   * longer feed it.
	   */
	  private final UTF8Prober detector = new UTF8Prober();
	  private final ByteReader source;
	  
	public PdtReader(ByteReader source)
	{
		this.source = source;
	}
	
	public final String readText(int position)
	  throws IOException
	{
	    String text;
	    byte[] bytes;
	    int length;
	    
	    boolean isUtf8 = false;
	    
	    source.seek(position);
	    // Each record is a 16-bit unsigned length followed by that many bytes, so one text is at
	    // most 65535 bytes.
	    bytes = new byte[source.readUnsignedShort()];
	    // A short read leaves length below the array size, and both decoders use only the first
	    // length bytes.
	    length = source.read(bytes);
	    
	    ProbingState enc = detector.getState();
	    if (enc == ProbingState.DETECTING)
	    	enc = detector.handleData(bytes, 0, length);
	    
	    // Counted as UTF-8 when the prober has found it, or when it has not ruled it out and its
	    // confidence is above 0.2.
	    isUtf8 = (enc == ProbingState.FOUND_IT) || (enc != ProbingState.NOT_ME && detector.getConfidence() > 0.2F);
	    
	    if (!isUtf8)
	      text = new String(CharDecoder.decode(bytes, length));
	    else
	      text = new String(bytes, 0, length, CHARSET);
	    
	    return text;
	  }
	
	public final void close()
	{
		this.source.close();
	}
}
