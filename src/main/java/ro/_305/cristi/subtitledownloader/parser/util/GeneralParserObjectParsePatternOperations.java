/*
 * Extracts strings from text according to GeneralParserObjectParsePattern settings. The
 * single-pattern getParserValues runs a fixed pipeline on one input: optional start and end
 * matching through ParserUtils, optional inner-pattern matching, character cuts, splitting, and
 * defaults for empty values. The collection overload chains patterns, feeding the outputs of each
 * pattern in as the inputs of the next, so the list can grow or shrink from one pattern to the
 * next.
 */
package ro._305.cristi.subtitledownloader.parser.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ro._305.cristi.subtitledownloader.util.ParserUtils;

public class GeneralParserObjectParsePatternOperations {

	public static List<String> getParserValues ( GeneralParserObjectParsePattern pattern, String forSearch ) {
		List<String> result = new ArrayList<String>();
		String startsWith = null;
		String endsWith = null;
		String innerPattern = null;
		// Null and empty settings are treated alike, so an empty string in the XML turns that step
		// off.
		if ( pattern.getStartsWith() != null && ! pattern.getStartsWith().isEmpty() ) {
			startsWith = pattern.getStartsWith();
		}
		
		if ( pattern.getEndsWith() != null && ! pattern.getEndsWith().isEmpty() ) {
			endsWith = pattern.getEndsWith();
		}
		
		if ( pattern.getInnerPattern() != null && ! pattern.getInnerPattern().isEmpty() ) {
			innerPattern = pattern.getInnerPattern();
		}
		
		// Step one runs only when both delimiters are set; otherwise result stays empty and step
		// two searches the whole input.
		if ( startsWith != null && endsWith != null ) {
			result = ParserUtils.getParsedString(forSearch, startsWith, endsWith);
			// An nth index past the last match leaves every step-one match in place; a negative
			// index keeps the last match.
			if ( ! pattern.isS1GetAll() && pattern.isS1GetNth() ) {
				int idx = pattern.getS1GetNthValue();
				if ( result.size() > 0 && idx < result.size() ) {
					if ( idx >= 0 && idx < result.size() ) {
						String toKeep = result.get(idx);
						result.clear();
						result.add(toKeep);
					} else if ( idx < 0 && result.size() > 0 ) {
						String toKeep = result.get(result.size() - 1);
						result.clear();
						result.add(toKeep);
					} 
				}
			} 
		} 
		// Step two falls back to the whole input whenever step one produced nothing, including
		// when its delimiters were set but matched nothing.
		if ( innerPattern != null ) {
			if ( result.size() > 0 ) {
				List<String> results1 = new ArrayList<String>();
				// Each step-one match contributes its own selection, so three step-one matches
				// with s2GetNthValue 0 give up to three values; the step-one matches themselves
				// are dropped when result is replaced.
				for ( int i = 0; i < result.size(); i++ ) {
					List<String> innerResults = ParserUtils.getParsedString(result.get(i), innerPattern);
					if ( pattern.isS2GetAll() ) {
						results1.addAll(innerResults);
					} else 
						if ( pattern.isS2GetNth() ) {
							int idx = pattern.getS2GetNthValue();
							// a negative index selects the last match
							if (  innerResults.size() > 0 && idx < innerResults.size() && idx >= 0 ) {
								String toKeep = innerResults.get(idx);
								results1.add(toKeep);
							} else if ( innerResults.size() > 0 && idx < 0 ) {
								String toKeep = innerResults.get(innerResults.size() - 1);
								results1.add(toKeep);
							}
					}
				}
				result = results1;
			} else {
				// Matches are appended to the still-empty result, so the inner pattern's output is
				// the only content.
				List<String> innerResults = ParserUtils.getParsedString(forSearch, innerPattern);
				if ( pattern.isS2GetAll() ) {
					result.addAll(innerResults);
				} else 
					if ( pattern.isS2GetNth() ) {
						int idx = pattern.getS2GetNthValue();
						if (  innerResults.size() > 0 && idx < innerResults.size() && idx >= 0 ) {
							String toKeep = innerResults.get(idx);
							result.add(toKeep);
						} else if ( innerResults.size() > 0 && idx < 0 ) {
							String toKeep = innerResults.get(innerResults.size() - 1);
							result.add(toKeep);
						}
				}
			}
		}
		// A pattern with neither delimiters nor innerPattern arrives here with an empty list and
		// skips the cut and split steps.
		if ( result != null && result.size() > 0 ) { 
			try {
				// Both branches cut the same characters: for [abc] with both cuts at 1, the single
				// substring gives abc, and the two passes give abc] and then abc.
				if ( pattern.getMinLength() > 0 &&
						pattern.getCutFirstNChars() != -1 &&  pattern.getCutLastNChars() != -1  ) {
					for ( int i = 0; i < result.size(); i++ ) {
						result.set(i, result.get(i).substring(pattern.getCutFirstNChars(), 
								result.get(i).length() - pattern.getCutLastNChars()));
					}
				} else {
					if ( pattern.getCutFirstNChars() != -1 ) {
						for ( int i = 0; i < result.size(); i++ ) {
							result.set(i, result.get(i).substring( pattern.getCutFirstNChars() ));
						}
					} 
					if ( pattern.getCutLastNChars() != -1  ) {
						for ( int i = 0; i < result.size(); i++ ) {
							result.set(i, result.get(i).substring( 0, result.get(i).length() - pattern.getCutLastNChars()));
						}
					}
				}
			} catch ( IndexOutOfBoundsException e ) {
				// An out-of-range cut stops the cutting at that element: elements before it keep
				// the cuts already made, and it and later elements keep their current text;
				// splitting still runs afterwards.
				e.printStackTrace();
			}
			if ( pattern.getSplitString() != null  && pattern.getSplitString().length() > 0 ) {
				for ( int i = 0; i < result.size(); i++ ) {
					String[] splittedTerms = result.get(i).split(pattern.getSplitString()); 
					if ( splittedTerms.length > pattern.getSplitStringResultsPoz() ) {
						// a negative position joins all split parts back together
						if ( pattern.getSplitStringResultsPoz() < 0 ) {
							StringBuilder splitted = new StringBuilder();
							for ( String splittedTerm : splittedTerms ) {
								splitted.append(splittedTerm);
							}
							result.set(i, splitted.toString());
						} else {
							result.set(i, splittedTerms[pattern.getSplitStringResultsPoz()]);
						}
					} else if ( pattern.isCanBeNull() ) {
						// Without canBeNull, a value with too few parts is left unsplit.
						result.set(i, pattern.getDefaultNullValue());
					}
				}
			}
		} else if ( result == null && pattern.isCanBeNull() ) {
			result = new ArrayList<String>();
			result.add(pattern.getDefaultNullValue());
		}
		// An empty result becomes a single defaultNullValue entry, so callers that set canBeNull
		// get one entry instead of an empty list.
		if ( result.size() == 0 && pattern.isCanBeNull() ) {
				result.add(pattern.getDefaultNullValue());
		}
		if ( result.size() > 0 && pattern.isCanBeNull() ) {
			for ( int i = 0; i < result.size(); i++ ) {
				// trim makes whitespace-only values count as empty.
				if ( result.get(i) == null || result.get(i).trim().length() == 0 ) {
					result.set(i, pattern.getDefaultNullValue());
				}
			}
		}
		return result;
	}
	
	/**
	 * A null or empty collection yields an empty Vector, and once a pattern yields nothing, every
	 * later pattern has no input, so the final result is empty.
	 */
	public static List<String>  getParserValues( Collection<GeneralParserObjectParsePattern> patterns, String forSearch ) {
		int currentPatternIdx = 0;
		Vector<String> tempResults = new Vector<String>();
		if ( patterns != null  ) {
			Iterator<GeneralParserObjectParsePattern> patternIterator =  patterns.iterator();
			while ( patternIterator.hasNext() ) {
				GeneralParserObjectParsePattern pattern = patternIterator.next();
				if ( currentPatternIdx != 0 ) {
					// each later pattern is applied to the previous results, which are then replaced
					int tempResultsSize =  tempResults.size();
					Vector<String> tempR = new Vector<String>();
					for ( String tempResult : tempResults ) {
						tempR.addAll(getParserValues(pattern, tempResult));
					}
					// New results are appended after the old ones, and then the first
					// tempResultsSize entries are removed, leaving only this pattern's outputs;
					// for example, two inputs that give two values each leave four.
					tempResults.addAll(tempR);
					for ( int i = 0; i < tempResultsSize; i++ ) {
						tempResults.remove(0);
					}
				} else {
					tempResults.addAll(getParserValues(pattern, forSearch));
				}
				currentPatternIdx ++;
			}
			return tempResults;
		} else {
			return tempResults;
		}
	}
	
}
