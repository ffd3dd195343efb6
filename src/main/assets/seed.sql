CREATE TABLE category (cat_id INTEGER PRIMARY KEY, cat_name TEXT NOT NULL, cat_total INTEGER NOT NULL DEFAULT 0);
CREATE TABLE images (img_id INTEGER PRIMARY KEY AUTOINCREMENT, design_id INTEGER NOT NULL, image_url TEXT NOT NULL, local_url TEXT, date_time TEXT NOT NULL, cat_id INTEGER NOT NULL, is_downloaded TEXT NOT NULL DEFAULT 'N', is_latest TEXT NOT NULL DEFAULT 'N', is_saved TEXT NOT NULL DEFAULT 'N');
INSERT INTO category (cat_id, cat_name, cat_total) VALUES (1, 'love', 1), (2, 'friendship', 1), (3, 'thoughts', 1), (4, 'nature', 1), (5, 'funny', 1), (6, 'filmy', 1), (7, 'flower', 1), (8, 'inspiration', 1), (9, 'mimarathi', 1), (10, 'aatahvan', 1), (11, 'spiritual', 1), (12, 'baible', 1), (13, 'shivaji', 1), (14, 'festivals', 1), (15, 'status', 1), (16, 'other', 1);
INSERT INTO images (design_id, image_url, local_url, date_time, cat_id, is_downloaded, is_latest, is_saved) VALUES
(1, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_09_16_50.jpg', 'mp_prem_2016_07_09_16_50.np2', '2016-07-09 16:50:00', 1, 'Y', 'N', 'N'),
(2, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_09_17_54.jpg', 'mp_prem_2016_07_09_17_54.np2', '2016-07-09 17:54:00', 2, 'Y', 'N', 'N'),
(3, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_16_06.jpg', 'mp_prem_2016_07_10_16_06.np2', '2016-07-10 16:06:00', 3, 'Y', 'N', 'N'),
(4, 'http://images.example/marathi_prempatre_live/mp_paus_2016_07_10_16_11.jpg', 'mp_paus_2016_07_10_16_11.np2', '2016-07-10 16:11:00', 4, 'Y', 'N', 'N'),
(5, 'http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_15.jpg', 'mp_funny_2016_07_10_16_15.np2', '2016-07-10 16:15:00', 5, 'Y', 'N', 'N'),
(6, 'http://images.example/marathi_prempatre_live/mp_filmy_2016_07_10_13_26.jpg', 'mp_filmy_2016_07_10_13_26.np2', '2016-07-10 13:26:00', 6, 'Y', 'N', 'N'),
(7, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_16_25.jpg', 'mp_prem_2016_07_10_16_25.np2', '2016-07-10 16:25:00', 7, 'Y', 'N', 'N'),
(8, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_03.jpg', 'mp_prem_2016_07_10_17_03.np2', '2016-07-10 17:03:00', 8, 'Y', 'N', 'N'),
(9, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_11.jpg', 'mp_prem_2016_07_10_17_11.np2', '2016-07-10 17:11:00', 9, 'Y', 'N', 'N'),
(10, 'http://images.example/marathi_prempatre_live/mp_athavan_2016_07_09_16_54.jpg', 'mp_athavan_2016_07_09_16_54.np2', '2016-07-09 16:54:00', 10, 'Y', 'N', 'N'),
(11, 'http://images.example/marathi_prempatre_live/mp_shubhechha_2016_07_10_16_53.jpg', 'mp_shubhechha_2016_07_10_16_53.np2', '2016-07-10 16:53:00', 11, 'Y', 'N', 'N'),
(12, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_22.jpg', 'mp_prem_2016_07_10_17_22.np2', '2016-07-10 17:22:00', 12, 'Y', 'N', 'N'),
(13, 'http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_34.jpg', 'mp_prem_2016_07_10_17_34.np2', '2016-07-10 17:34:00', 13, 'Y', 'N', 'N'),
(14, 'http://images.example/marathi_prempatre_live/mp_shubhechha_2016_07_10_17_06.jpg', 'mp_shubhechha_2016_07_10_17_06.np2', '2016-07-10 17:06:00', 14, 'Y', 'N', 'N'),
(15, 'http://images.example/marathi_prempatre_live/mp_athavan_2016_07_09_17_44.jpg', 'mp_athavan_2016_07_09_17_44.np2', '2016-07-09 17:44:00', 15, 'Y', 'N', 'N'),
(16, 'http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_21.jpg', 'mp_funny_2016_07_10_16_21.np2', '2016-07-10 16:21:00', 16, 'Y', 'N', 'N');
