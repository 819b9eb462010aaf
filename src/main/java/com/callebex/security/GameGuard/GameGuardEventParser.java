/*
 * Decodes the raw byte message of an event or a detection into an Object array, reading every
 * integer as four little-endian bytes. Event messages give one value as a string, root-process
 * detections give Process records, and memory-tampering or non-standard-environment detections
 * give strings. Any other type or code returns null. Reads index msg directly, so callers must
 * pass a message as long as the counts and sizes it declares.
 */
package com.callebex.security.GameGuard;

public class GameGuardEventParser {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static GameGuardEventParser mInstance = null;
	
	public static GameGuardEventParser getInstance()
	{
		if(mInstance == null)
			mInstance = new GameGuardEventParser();
		return mInstance;
	}
	
	/**
	 * Non-static inner class, so each Process keeps a reference to the parser that created it.
	 */
	public class Process{
		public int pid;
		public int ppid;
		public String userid;
		public String cmdline;
	}
	
	public Object[] parse(int event_type, int event_code, byte[] msg)
	{
		Object[] objects = null;
		switch(event_type)
		{
		case 0: // event
			{
				// Builds a little-endian int, so bytes 0x10,0x00,0x00,0x00 give 16; the 0xff mask
				// stops negative bytes from sign-extending.
				int event_value = (((int)msg[3]&0x000000ff) << 24) |
								  (((int)msg[2]&0x000000ff) << 16) |
								  (((int)msg[1]&0x000000ff) << 8) |
								  (((int)msg[0]&0x000000ff) << 0);
				objects = new Object[1];
				if(event_code == GameGuardEventType.Event.ENGINE_START){
					// Only ENGINE_START passes the value through String.format; other event codes
					// give Integer.toString.
					objects[0] = String.format("", event_value);
				}else{
					objects[0] = Integer.toString(event_value);
				}
			}
			break;
		case 2: // detect
			// Layout is a 4-byte count, then for each process its pid, its ppid, a size-prefixed
			// userid and a size-prefixed cmdline. For example, count 1 with a 2-byte userid and a
			// 3-byte cmdline takes 4+4+4+4+2+4+3 = 25 bytes.
			if(event_code == GameGuardEventType.Detect.DETECT_WIRED_ROOT_PROCESS){
				int offset = 0;
				
				int process_count = (((int)msg[offset+3]&0x000000ff) << 24) |
				 					(((int)msg[offset+2]&0x000000ff) << 16) |
									(((int)msg[offset+1]&0x000000ff) << 8) |
									(((int)msg[offset+0]&0x000000ff) << 0);
				offset += 4;
			
				// A count that decodes as negative makes this allocation throw
				// NegativeArraySizeException.
				objects = new Object[process_count];
				for(int i=0; i<process_count; i++){
					objects[i] = new Process();
					((Process)objects[i]).pid = (((int)msg[offset+3]&0x000000ff) << 24) |
												(((int)msg[offset+2]&0x000000ff) << 16) |
												(((int)msg[offset+1]&0x000000ff) << 8) |
												(((int)msg[offset+0]&0x000000ff) << 0);
					offset += 4;
					
					((Process)objects[i]).ppid = (((int)msg[offset+3]&0x000000ff) << 24) |
												 (((int)msg[offset+2]&0x000000ff) << 16) |
												 (((int)msg[offset+1]&0x000000ff) << 8) |
												 (((int)msg[offset+0]&0x000000ff) << 0);
					offset += 4;
					
					int userid_size = (((int)msg[offset+3]&0x000000ff) << 24) |
									  (((int)msg[offset+2]&0x000000ff) << 16) |
									  (((int)msg[offset+1]&0x000000ff) << 8) |
									  (((int)msg[offset+0]&0x000000ff) << 0);
					offset += 4;
					
					byte[] userid_bytes = new byte[userid_size];
					System.arraycopy(msg, offset, userid_bytes, 0, userid_size);
					offset += userid_size;
					
					int cmdline_size = (((int)msg[offset+3]&0x000000ff) << 24) |
									   (((int)msg[offset+2]&0x000000ff) << 16) |
									   (((int)msg[offset+1]&0x000000ff) << 8) |
									   (((int)msg[offset+0]&0x000000ff) << 0);
					offset += 4;
					
					byte[] cmdline_bytes = new byte[cmdline_size];
					System.arraycopy(msg, offset, cmdline_bytes, 0, cmdline_size);
					offset += cmdline_size;
					
					((Process)objects[i]).userid = new String(userid_bytes);
					((Process)objects[i]).cmdline = new String(cmdline_bytes);
				}
			}else if(	event_code == GameGuardEventType.Detect.DETECT_MEMORY_TAMPERING ||
						event_code == GameGuardEventType.Detect.DETECT_NON_STANDARD_ENVIRONMENT	){
				// Layout here is a 4-byte count followed by that many size-prefixed names.
				int offset = 0;
				int caller_count = (((int)msg[offset+3]&0x000000ff) << 24) |
								   (((int)msg[offset+2]&0x000000ff) << 16) |   
								   (((int)msg[offset+1]&0x000000ff) << 8) |    
								   (((int)msg[offset+0]&0x000000ff) << 0);     
				offset += 4;
				
				objects = new Object[caller_count];
				for(int i=0; i<caller_count; i++){
					int name_size = (((int)msg[offset+3]&0x000000ff) << 24) |   
									(((int)msg[offset+2]&0x000000ff) << 16) |   
									(((int)msg[offset+1]&0x000000ff) << 8) |    
									(((int)msg[offset+0]&0x000000ff) << 0);     
					offset += 4;
					
					byte[] name_bytes = new byte[name_size];
					System.arraycopy(msg, offset, name_bytes, 0, name_size);
					offset += name_size;
					
					objects[i] = new String(name_bytes);
				}
			}
			break;
		}
		return objects;
	}
}
