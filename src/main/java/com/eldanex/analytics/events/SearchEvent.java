/*
 * Records a keyword search as a KEYWORD_SEARCH event, collecting cleaned keywords and the hit
 * count.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;

import java.util.ArrayList;
import java.util.List;

public class SearchEvent extends DefaultEvent {
	private List<String> _keywordList = new ArrayList<String>();
	private long _numResults;
	
	public SearchEvent() {
		super(MMEventTypes.KEYWORD_SEARCH);
	}
	
	/**
	 * Null, empty and whitespace-only keywords are dropped, so "  " adds nothing while " cat "
	 * adds "cat".
	 */
	public void addKeyword(String keyword) {
		if(keyword == null) {
			return;
		}
		String trimKeyword = keyword.trim();
		if(!trimKeyword.isEmpty()) {
			_keywordList.add(trimKeyword);
		}
	}
	
	public void setHitCount(long hits) {
		this._numResults = hits;
	}
	
	/**
	 * Returns the live list, so changes by the caller alter the event itself.
	 */
	public List<String> getKeywordList() {
		return this._keywordList;
	}
	
	public long getHitCount() {
		return this._numResults;
	}
}
