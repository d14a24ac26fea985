/* Stand-in for the data collection service: accepts data agent connections, prints every event
 * line it receives to standard output and acknowledges each one. */
package com.opentext.dataagent.collector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DataCollector
{
	public static void main(String[] args) throws IOException
	{
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0])))
		{
			System.out.println("Data collector listening on port " + server.getLocalPort());
			while (true)
			{
				Socket socket = server.accept();
				new Thread(() -> receive(socket)).start();
			}
		}
	}

	private static void receive(Socket socket)
	{
		try (Socket s = socket;
			 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			 PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				System.out.println(line);
				out.println("ACK");
			}
		}
		catch (IOException e)
		{
			System.err.println("Connection lost: " + e.getMessage());
		}
	}
}
