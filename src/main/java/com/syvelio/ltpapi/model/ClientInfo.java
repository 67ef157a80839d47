/*
 * Holds the state a client receives for one step: task name and fields, role, role fields and bag,
 * options, clues, message, configuration and collaboration flags. Jackson maps it to and from
 * JSON, skipping unknown properties when reading, and read() writes it back out. Several getters
 * create empty collections on first call and keep them, so callers can add to what they get.
 * equals compares task, role, flags, role bag and options but leaves out timestamp, clues, conf
 * and message, and hashCode uses only taskName.
 */
package com.syvelio.ltpapi.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.syvelio.ltpapi.model.ClientRestrictions.TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientInfo {

	private boolean changedState;
	private List<TaskClue> clues;
	private ObjectMap conf;
	private TransitionMessage message;
	private List<ClientRestrictions> options;
	private String role;

	// a HashMap, so that the API mapper's Map -> ObjectMap mapping keeps ModifierInstance values
	@JsonDeserialize(as = HashMap.class)
	private Map<String, ModifierInstance> roleBag;

	private ObjectMap roleFields;
	private ObjectMap taskFields;
	private String taskName;
	private long timestamp;

	private boolean isKeepaliveRecommended = false;

	private boolean interrupted = false;
	private boolean waitingMyCollaboration = false;
	private boolean waitingOthersCollaboration = false;
	private boolean collaborating = false;
	private boolean candidateToCollaboration = false;

	/**
	 * Null-safe comparison: two nulls are equal, a single null is not, and otherwise obj1.equals
	 * decides.
	 */
	@JsonIgnore
	private boolean equals(Object obj1, Object obj2) {
		boolean res;
		if (obj1 == null || obj2 == null)
			res = (obj1 == null && obj2 == null);
		else
			res = obj1.equals(obj2);
		return res;
	}

	@JsonIgnore
	private boolean equalsList(List<ClientRestrictions> list1, List<ClientRestrictions> list2) {
		boolean res;
		if (list1 == null || list2 == null)
			res = (list1 == null && list2 == null);
		else
			if (list1.size() == list2.size()) {
				res = true;
				Iterator<ClientRestrictions> it1 = list1.iterator();
				while (it1.hasNext() && res)
					if (!list2.contains(it1.next()))
						res = false;
			} else
				res = false;
		return res;
	}

	@JsonIgnore
	private boolean equalsMap(Map<String, ModifierInstance> map1, Map<String, ModifierInstance> map2) {
		boolean res;
		if (map1 == null || map2 == null)
			res = (map1 == null && map2 == null);
		else
			if (map1.size() == map2.size()) {
				res = true;
				Iterator<String> it = map1.keySet().iterator();
				while (it.hasNext() && res) {
					String key = it.next();
					ModifierInstance mi1 = map1.get(key);
					ModifierInstance mi2 = map2.get(key);
					res = (mi1 != null && mi2 != null && mi1.equals(mi2));
				}
			} else
				res = false;
		return res;
	}

	@JsonIgnore
	private ClientRestrictions findFirstCrByType(TYPE type) {
		ClientRestrictions cr1 = null;
		List<ClientRestrictions> options = getOptions();
		Iterator<ClientRestrictions> itCr = options.iterator();
		while (itCr.hasNext()) {
			ClientRestrictions cr2 = itCr.next();
			if (cr2.getTypes().contains(type)) {
				cr1 = cr2;
				break;
			}
		}
		return cr1;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ClientInfo))
			return false;

		ClientInfo ci = (ClientInfo)obj;
		boolean res;

		res = equals(taskName, ci.taskName) && equals(taskFields, ci.taskFields);
		if (!res)
			return false;

		res = changedState == ci.changedState;
		if (!res)
			return false;
		
		res = interrupted == ci.interrupted;
		if (!res)
			return false;
		
		res = waitingMyCollaboration == ci.waitingMyCollaboration;
		if (!res)
			return false;
		
		res = waitingOthersCollaboration == ci.waitingOthersCollaboration;
		if (!res)
			return false;
		
		res = collaborating == ci.collaborating;
		if (!res)
			return false;
		
		res = equals(role, ci.role);
		if (!res)
			return false;

		res = equals(roleFields, ci.roleFields);
		if (!res)
			return false;

		res = candidateToCollaboration == ci.candidateToCollaboration;
		if (!res)
			return false;

		res = isKeepaliveRecommended == ci.isKeepaliveRecommended;
		if (!res)
			return false;

		res = equalsMap(roleBag, ci.roleBag);
		if (!res)
			return false;

		res = equalsList(options, ci.options);
		return res;
	}

	@Override
	public int hashCode() {
		// Only taskName feeds the hash, which stays consistent with equals because objects that
		// compare equal always have equal taskName.
		return taskName != null ? taskName.hashCode() : 0;
	}

	@JsonIgnore
	public ClientRestrictions findFirstOptionType() {
		return findFirstCrByType(TYPE.OPTION);
	}

	@JsonIgnore
	public ClientRestrictions findFirstSharepictureType() {
		return findFirstCrByType(TYPE.SHARE_PICTURE);
	}

	/**
	 * Lazily creates and keeps an empty list, so the result is never null and items added to it
	 * stay in this object.
	 */
	public List<TaskClue> getClues() {
		if (clues == null)
			clues = new ArrayList<TaskClue>();
		return clues;
	}

	public ObjectMap getConf() {
		if (conf == null)
			conf = new ObjectMap();
		return conf;
	}

	public TransitionMessage getMessage() {
		return message;
	}

	public List<ClientRestrictions> getOptions() {
		if (options == null)
			options = new ArrayList<ClientRestrictions>();
		return options;
	}

	public String getRole() {
		return role;
	}

	public Map<String, ModifierInstance> getRoleBag() {
		return roleBag;
	}

	public ObjectMap getRoleFields() {
		return roleFields;
	}
	
	/**
	 * Creating taskFields here makes hasNewInfo() true afterwards, since that check only tests the
	 * field for null; serializing through read() calls this getter too.
	 */
	public ObjectMap getTaskFields() {
		if (taskFields == null)
			taskFields = new ObjectMap();
		return taskFields;
	}

	public String getTaskName() {
		return taskName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@JsonIgnore
	public boolean hasBeaconsCR() {
		boolean res = false;
		List<ClientRestrictions> list = getOptions();
		Iterator<ClientRestrictions> it = list.iterator();
		while (it.hasNext())
			if (it.next().getTypes().contains(TYPE.BEACON)) {
				res = true;
				break;
			}
		return res;
	}

	@JsonIgnore
	public boolean hasMessage() {
		// no puede ser just message != null. Se asegura el message no es trivial.
		return message != null && message.getMessage() != null;
	}
	
	@JsonIgnore
	public boolean hasNewInfo() {
		return changedState || taskFields != null;
	}

	public boolean isCandidateToCollaboration() {
		return candidateToCollaboration;
	}

	public boolean isChangedState() {
		return changedState;
	}

	public boolean isCollaborating() {
		return collaborating;
	}

	public boolean isInterrupted() {
		return interrupted;
	}
	

	public boolean isKeepaliveRecommended() {
		return isKeepaliveRecommended;
	}
	
	public boolean isWaitingMyCollaboration() {
		return waitingMyCollaboration;
	}

	public boolean isWaitingOthersCollaboration() {
		return waitingOthersCollaboration;
	}

	/**
	 * Serializes this object to JSON with a fresh ObjectMapper on each call; if that fails it
	 * prints the trace and falls back to toString(), which this class does not override.
	 */
	public String read() {
		ObjectMapper om = new ObjectMapper();
		String out = null;
		try {
			out = om.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			out = toString();
		}

		return out;
	}

	public void setCandidateToCollaboration(boolean candidate) {
		this.candidateToCollaboration = candidate;
	}
	
	public void setChangedState(boolean changedState) {
		this.changedState = changedState;
	}

	public void setClues(List<TaskClue> clues) {
		this.clues = clues;
	}

	public void setCollaborating(boolean value) {
		this.collaborating = value;
	}
	
	public void setConf(ObjectMap conf) {
		this.conf = conf;
	}
	
	public void setInterrupted(boolean value) {
		this.interrupted = value;
	}

	public void setKeepaliveRecommended(boolean isKeepaliveRecommended) {
		this.isKeepaliveRecommended = isKeepaliveRecommended;
	}
	
	public void setMessage(TransitionMessage message) {
		this.message = message;
	}

	public void setOptions(List<ClientRestrictions> options) {
		this.options = options;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleBag(Map<String, ModifierInstance> roleBag) {
		this.roleBag = roleBag;
	}

	public void setRoleFields(ObjectMap roleFields) {
		this.roleFields = roleFields;
	}

	public void setTaskFields(ObjectMap taskFields) {
		this.taskFields = taskFields;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setWaitingMyCollaboration(boolean waitingMyCollaboration) {
		this.waitingMyCollaboration = waitingMyCollaboration;
	}

	public void setWaitingOthersCollaboration(boolean waitingOthersCollaboration) {
		this.waitingOthersCollaboration = waitingOthersCollaboration;
	}
	
}
