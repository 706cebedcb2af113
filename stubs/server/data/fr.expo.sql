-- French strings for Harbour Expo (Update/Minor with languageCode FR).
INSERT INTO res_string_translation VALUES
(6,1,1,'Bienvenue'), (6,2,1,'Programme'), (6,3,1,'Intervenants'), (6,4,1,'Exposants'), (6,5,1,'Plan du site'),
(6,6,1,'Votre avis'), (6,7,1,'Alertes'), (6,8,1,'Messages'), (6,9,1,'Mon compte'),
(100,1,1,'Bienvenue à Harbour Expo'), (7,1,8,'Chargement...'), (7,1,34,'OK'), (7,1,40,'Annuler');
UPDATE control SET current_version_translation = 1;
