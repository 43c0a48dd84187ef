/*
 * Creates a new empty file at a path, or at a suffixed variant of it when the path is already
 * taken.
 */
package cn.renvovio.messenger.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class UniqueFileUtil
{
	public UniqueFileUtil()
	{
	}

	/**
	 * Adds or bumps a "-N" suffix on the second-to-last dot segment (the only segment when there
	 * is no dot) and recurses until a free name exists: photo.jpg becomes photo-1.jpg, photo-1.jpg
	 * becomes photo-2.jpg, notes becomes notes-1.
	 */
	public static File createUniqueFile(String path)
	{
		File file = new File(path);
		if(file.exists())
		{		
			String name = file.getName();
			String[] kk = name.split("\\.");
			String suffix = kk[kk.length-2<=0?0:kk.length-2];
			String[] suffix1 = suffix.split("-");
			int len = suffix1.length;
			
			if( len >= 2 && TextUtils.isDigitsOnly(suffix1[len-1]))
			{
				try
				{
					// A number too large for a long throws NumberFormatException, so "-1" is
					// appended instead, giving x-99999999999999999999-1.
					suffix1[len-1] = ((new Long(suffix1[len-1])).longValue() + 1L) + "";
				}
				catch (NumberFormatException e)
				{
					suffix1[len-1] = suffix1[len-1] + "-1";
				}
				String suffix2 = "" ;
				for(int i=0;i<suffix1.length;i++)
				{
					suffix2 = suffix2 + "-"+suffix1[i];
				}
				suffix2 = suffix2.substring(1);
				kk[kk.length-2<=0?0:kk.length-2] = suffix2;
			}
			else
			{
				kk[kk.length-2<=0?0:kk.length-2] = kk[kk.length-2<=0?0:kk.length-2] + "-1";
			}
			String name2 = "" ;
			for(int i=0;i<kk.length;i++)
			{
				name2 = name2 + "."+kk[i];
			}
			name2 = name2.substring(1);
			path = file.getParent() + File.separator + name2;			

			file = createUniqueFile(path);
		} else
		{
			// Missing parent directories are created first; a failed createNewFile is only logged
			// and the File is still returned.
			File parent = file.getParentFile();
			if(!parent.exists())
				parent.mkdirs();
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				Logger2.error("file", "createNewFile failure");
			}
		}
		return file;
	}
}
