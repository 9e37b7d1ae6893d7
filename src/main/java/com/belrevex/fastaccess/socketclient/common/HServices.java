/*
 * Services are registered under their command's id, and handle looks up the one matching a
 * message's commondId.
 */
package com.belrevex.fastaccess.socketclient.common;

import com.belrevex.fastaccess.socketclient.services.ClientService;
import com.belrevex.fataccess.socketcommon.HObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each received HObject to the service registered for its command.
 */
public class HServices {

	private final Map<Integer, ClientService> services = new ConcurrentHashMap<Integer, ClientService>();

	public void addService(ClientService service) {
		// A second service with the same command id replaces the first.
		services.put(service.getCommand().getId(), service);
	}

	public void handle(HObject hObject) {
		ClientService service = services.get(hObject.getCommondId());
		// A message with no registered service, such as an unknown id, is dropped without notice.
		if (service != null) {
			service.handle(hObject);
		}
	}
}
