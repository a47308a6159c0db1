package ru.bellevio.schedule.index;

import java.io.IOException;
import java.nio.charset.Charset;

import org.a.a.a.c_2;
import org.a.a.a.o;
import ru.bellevio.io.ByteReader;
import ru.bellevio.core.text.CharDecoder;

public final class PdtReader
{
	public static String EXTENSION = ".pdt";
	  private static final Charset CHARSET = Charset.forName(org.a.a.b.u);
	  private final o detector = new o();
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
	    bytes = new byte[source.readUnsignedShort()];
	    length = source.read(bytes);
	    
	    c_2 enc = detector.c();
	    if (enc == c_2.DETECTING)
	    	enc = detector.a(bytes, length);
	    
	    isUtf8 = (enc == c_2.FOUND_IT) || (enc != c_2.NOT_ME && detector.b() > 0.2F);
	    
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
