/*
 * Encodes bytes as Base64 characters using the A–Z, a–z, 0–9, +, / alphabet with '=' padding; the
 * lookup tables are built once in a static initializer.
 */
package com.quamera.photoshake.util;

public final class Base64
{

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * Index i holds the character for the 6-bit value i.
	 */
	private static char ALPHABET[];
	private static byte DECODE_TABLE[];

	private Base64()
	{
	}
	
	

	static 
	{
		int j = 0;
		char c = 'A';
		ALPHABET = new char[64];

		for(char last = 'Z'; last >= c; j++)
		{

			ALPHABET[j] = c;
			c++;

		}
		c = 'a';

		for(char last = 'z'; last >= c; j++)
		{
			ALPHABET[j] = c;
			c++;

		}
		c = '0';

		for(char last = '9'; last >= c; j++)
		{
			ALPHABET[j] = c;
			c++;

		}

		ALPHABET[j++] = '+';
		ALPHABET[j++] = '/';
		// Maps each ASCII code to its alphabet index, or to -1 for characters outside the
		// alphabet.
		DECODE_TABLE = new byte[128];

		for(int i = 0; i < DECODE_TABLE.length; i++)
		{
			DECODE_TABLE[i] = -1;
		}

		byte index = 0;

		for(; index < ALPHABET.length; index++)
		{
			DECODE_TABLE[ALPHABET[index]] = index;
		}

	}

	public static char[] encode(byte data[])
	{
		int length = data.length;
		// Number of real output characters before padding; positions at or past it become '='.
		int outputLength = (length * 4 + 2) / 3;
		// Rounds up to whole 4-character groups: 1 byte gives outputLength 2 in 4 slots, so xx==;
		// 2 bytes give 3 in 4, so xxx=; 0 bytes give an empty array.
		char out[] = new char[(length + 2) / 3 * 4];
		int end = length;
		int inPos = 0;
		int outPos = 0;

		while(inPos < end) 
		{
			
			int next = inPos + 1;
			int b0 = data[inPos] & 0xff;
			int b1 = 0;
			inPos = next;
			
			// Missing trailing bytes count as zero, so the last group's bits are still complete.
			if(next < end)
			{

				b1 = data[next] & 0xff;
				inPos = next + 1;

			}
			int b2 = 0;

			if(inPos < end)
			{
				b2 = data[inPos] & 0xff;
				inPos++;
			}
			
			// Splits the 24 bits into four 6-bit indexes.
			int o0 = b0 >>> 2;
			int o1 = (b0 & 3) << 4 | b1 >>> 4;
			int o2 = (b1 & 0xf) << 2 | b2 >>> 6;
			int o3 = b2 & 0x3f;
			int pos1 = outPos + 1;
			
			out[outPos] = ALPHABET[o0];
			int pos2 = pos1 + 1;
			
			out[pos1] = ALPHABET[o1];
			out[pos2] = pos2 >= outputLength ? '=' : ALPHABET[o2];
			int pos3 = pos2 + 1;
			
			
			out[pos3] = pos3 >= outputLength ? '=' : ALPHABET[o3];
			outPos = pos3 + 1;
			
			
			
		}
		
		return out;
	}


}
