/*
 * Bundles the timing and notification parameters and turns them into a Base64 string and back
 * using Java object serialization, so that a schedule can be stored as text.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams;

import com.dorronor.dorronor.billing.util.Base64;
import com.dorronor.dorronor.billing.util.Base64DecoderException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FireParams implements Serializable
{
	public FireTimeParams fireTimeParams;
	public FireNotifyParams fireNotifyParams;

	/**
	 * Returns null if writing fails. Every object reachable from obj must be Serializable.
	 */
	public static String serialize(FireParams obj)
	{
		String str = null;

		try
		{
			ByteArrayOutputStream outputBS = new ByteArrayOutputStream();
			ObjectOutputStream outDataStream = new ObjectOutputStream(outputBS);
			outDataStream.writeObject(obj);
			outDataStream.close();

			byte[] data = outputBS.toByteArray();
			str = Base64.encode(data);
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Returns null for bad Base64, an unreadable stream or an object of another type; a null
	 * inputStr throws. These classes declare no serial version id, so changing their fields makes
	 * earlier strings fail to read.
	 */
	public static FireParams deserialize(String inputStr)
	{
		FireParams fireParams = null;
		try
		{
			byte[] byteArray = Base64.decode(inputStr.getBytes());

			ObjectInputStream objectInputStream;
			try
			{
				objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
				fireParams = (FireParams) objectInputStream.readObject();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}
		}
		catch (Base64DecoderException e)
		{
			e.printStackTrace();
		}

		return fireParams;
	}
}
