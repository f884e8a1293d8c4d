/*
 * Opens a libGDX TCP client socket with a 20-second connect timeout and keep-alive, and wraps its
 * output in a DataOutputStream.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

import java.io.DataOutputStream;
import java.io.InputStream;

public final class SocketConnection {
    public Socket socket;
    InputStream input;
    
    public SocketConnection(String host, int port) {
        try {
        	SocketHints hints = new SocketHints();
        	hints.connectTimeout = 20000;
        	hints.keepAlive = true;
        	this.socket = Gdx.net.newClientSocket(Net.Protocol.TCP, host, port, hints);
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final DataOutputStream openOutputStream() {
       return new DataOutputStream(this.socket.getOutputStream());
    }

    public final void close() {
       
    	// Any close error is ignored.
    	try {
			if(input != null)
				input.close();
			
			if (socket != null) 
				socket.dispose();
    	}catch(Exception e) {
    		
    	}
    }
}
