package app.security;

import android.content.Context;

public final class ContextServiceFactory implements ValueProvider {
    public final DependencyProvider<Context> contextProvider;
    public final DependencyProvider<Clock> clockProvider;
  
    public ContextServiceFactory(DependencyProvider<Context> cProvider, 
            DependencyProvider<Clock> clProvider){
    contextProvider = cProvider;
    clockProvider = clProvider;
  }
  
  @Override
  public final Object get()
  {
    // Every call builds a separate PersistentStore, so sharing one instance is up to the caller.
    return new PersistentStore(
        contextProvider.get(), 
        clockProvider.get());
  }
}
