package app.security;

public final class ServiceProvider implements ValueProvider
{
    public final DependencyProvider<ConfigData> configProvider;
    
    public ServiceProvider(DependencyModule dependencyModule, 
        DependencyProvider<ConfigData> provider) {
    
        configProvider = provider;
    }
  
  @Override
  public final Object get()
  {
    // Each call wraps the current config in a new wrapper; nothing is cached here.
    ConfigWrapper wrapper = new ConfigWrapper(this.configProvider.get());
    AppActions.checkNotNull(wrapper, 
        "Cannot return null from a non-@Nullable @Provides method");
    return (Config) wrapper;
  }
}
