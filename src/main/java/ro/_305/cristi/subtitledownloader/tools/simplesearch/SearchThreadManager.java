package ro._305.cristi.subtitledownloader.tools.simplesearch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchThreadManager {
	/**
	 * Pool size. setThreadNr keeps it within 1 to 5.
	 */
	private static int threadNr=3;
	private ExecutorService executor = Executors.newFixedThreadPool(threadNr);
	private static SearchThreadManager instance;
	List<SearchThread> searchThreads=new ArrayList<SearchThread>();
	public static SearchThreadManager getInstance(){
		if(instance==null){
			instance=new SearchThreadManager();
			instance.executor = Executors.newFixedThreadPool(threadNr);
		}
		return instance;
	}
	
	public void addThread(SearchThread thread){
		searchThreads.add(thread);
		executor.execute(thread);		
	}
	
	/**
	 * Values outside 1 to 5 are ignored. Otherwise running searches are asked to stop, and the
	 * method blocks until the old pool has finished before the new one is created, so the two
	 * pools never run together.
	 */
	public void setThreadNr(int threadNr){
		if(threadNr<1 || threadNr>5){
			return;
		}
		
		//stop current search threads
		for(SearchThread searchThread:searchThreads){
			searchThread.stopSearch();			
		}
		//shut down the executor and wait till the threads finish
		executor.shutdown();
		while(!executor.isTerminated()){
			
		}
		
		//set threadNr
		SearchThreadManager.threadNr=threadNr;
		//clean threads
		searchThreads.clear();
		//create a new fixed thread pool
		instance.executor = Executors.newFixedThreadPool(threadNr);
	}

	/**
	 * Asks each registered search to stop and forgets them; the old pool is shut down, so its
	 * workers end once their searches do, and later searches go to a fresh pool of threadNr workers.
	 */
	public void stopSearchThreads(){
		for(SearchThread searchThread:searchThreads){
			searchThread.stopSearch();
		}
		searchThreads.clear();
		executor.shutdown();
		instance.executor = Executors.newFixedThreadPool(threadNr);
	}

	public void removeSearchThread(SearchThread searchThread){
		searchThreads.remove(searchThread);
	}
}
