/*
 * Parses a schedule index into parallel arrays holding start times in UTC milliseconds and byte
 * positions in the data file. The stream begins with a 16-bit count, then holds records of a
 * skipped 16-bit field, a 64-bit timestamp and a 16-bit position. The source is always closed, and
 * a stream that ends early gives a shorter index rather than an error.
 */
package ru.bellevio.schedule.index;

import java.io.IOException;
import java.util.TimeZone;

import ru.bellevio.io.ByteReader;

public final class NdxReader
{
	public static String EXTENSION = ".ndx";
	
	public static NdxIndex read(ByteReader source) throws IOException
	{
		try
		{
			int base = 0;
			int lastPosition = 0;
			// Count is unsigned 16-bit, so an index holds at most 65535 entries.
			int count = source.readUnsignedShort();
			long[] times = new long[count];
			int[] positions = new int[count];
			int index = 0;
			try
			{
				while (index < count)
				{
					source.readUnsignedShort();
					
					// Windows FILETIME (100 ns ticks since 1601), low word first; local time converted to UTC
					long lo = source.readInt() & 0xFFFFFFFFL;
					long hi = source.readInt();
					hi <<= 32;
					// Dividing the 100 ns ticks by 10000 gives milliseconds, and the subtraction
					// moves the epoch from the FILETIME base to the Java epoch.
					long localTime = (hi + lo) / 10000L - 11644473600000L;
					// The zone offset is looked up for the local time read from the file, and is
					// then subtracted to get UTC.
					int rawOffset = TimeZone.getDefault().getOffset(localTime);
					times[index] = (localTime - rawOffset);
					// positions are stored as 16-bit values and wrap around
					int position = source.readUnsignedShort();
					// A stored value below the last absolute position means the 16-bit counter
					// wrapped, e.g. last 65000 and next stored 200: 200 + 0 < 65000, so base
					// becomes 65536 and the position is 65736. A data file whose positions jump by
					// 65536 or more between entries is therefore misread.
					if (position + base < lastPosition)
						base += 65536;
					positions[index] = (base + position);
					lastPosition = base + position;
					index++;
				}
			}
			catch (IOException e)
			{
				// keep the entries read before the end of data
				long[] readTimes = new long[index];
				int[] readPositions = new int[index];
				System.arraycopy(times, 0, readTimes, 0, readTimes.length);
				System.arraycopy(positions, 0, readPositions, 0, readPositions.length);
				times = readTimes;
				positions = readPositions;
			}
			
			return new NdxIndex(times, positions);
		}
		finally
		{
			source.close();
		}
	}
}
