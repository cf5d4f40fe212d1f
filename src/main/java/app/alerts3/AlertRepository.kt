// The name under which Koin binds the one repository, ApiRepository.
package app.alerts3

interface AlertRepository
